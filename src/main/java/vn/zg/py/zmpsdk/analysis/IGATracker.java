/*
 * Declares tracking hooks for screen views, generic events, payment and SMS callback completion,
 * and for installing a default uncaught exception handler.
 */
package vn.zg.py.zmpsdk.analysis;

public interface IGATracker {

	void trackScreen(String name, boolean isClearScreenStack);

	void trackEvent(String category, String action, String label, long value);

	void trackPtCompleted(String paymentMethod,
						  String isSuccess);

	void trackSmsCallbackCompleted(
			String pPaymentMethod,
			String pCategory, String pLabel,
			long pAmount);

	void initDefaultUncaughtExceptionHandler();
}
