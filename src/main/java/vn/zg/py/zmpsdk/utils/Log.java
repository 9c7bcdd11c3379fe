package vn.zg.py.zmpsdk.utils;

/**
 * Hands the SDK's logs to android.util.Log; a null message is logged as "null".
 */
public class Log {

	public static void d(String pTag, String pMessage) {
		android.util.Log.d(pTag, String.valueOf(pMessage));
	}

	public static void e(String pTag, String pMessage) {
		android.util.Log.e(pTag, String.valueOf(pMessage));
	}

	/**
	 * The tag is a String, or an object whose class name is used.
	 */
	public static void e(Object pTag, Throwable pError) {
		String tag = pTag instanceof String ? (String) pTag : pTag.getClass().getSimpleName();
		android.util.Log.e(tag, String.valueOf(pError.getMessage()), pError);
	}
}
