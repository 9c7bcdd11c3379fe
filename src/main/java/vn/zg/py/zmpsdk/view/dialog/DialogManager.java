package vn.zg.py.zmpsdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.data.Rs;
import vn.zg.py.zmpsdk.utils.Log;

/**
 * The payment's dialogs, shown over GlobalData's owner activity: one progress dialog at a time,
 * and alerts whose OK button ends the payment by closing that activity.
 */
public class DialogManager {
	private static final String TAG = "ZmpDialogManager";
	private static ProgressDialog mProcessDialog = null;

	/**
	 * A null activity means the owner activity; a null message, the SDK's "processing" text.
	 */
	public static void showProcessDialog(Activity pActivity, String pMessage) {
		Activity activity = pActivity != null ? pActivity : GlobalData.getOwnerActivity();
		if (activity == null || activity.isFinishing()) {
			Log.e(TAG, "no activity for the process dialog");
			return;
		}
		closeProcessDialog();
		mProcessDialog = new ProgressDialog(activity);
		mProcessDialog.setMessage(pMessage != null ? pMessage
				: GlobalData.getStringResource(Rs.string.zmpsdk_alert_processing));
		mProcessDialog.setCancelable(false);
		mProcessDialog.show();
	}

	public static void changeMessageProcessingDialog(String pMessage) {
		if (mProcessDialog != null) {
			mProcessDialog.setMessage(pMessage);
		}
	}

	public static void closeProcessDialog() {
		if (mProcessDialog != null) {
			if (mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			mProcessDialog = null;
		}
	}

	/**
	 * A null message shows the SDK's network-error text. OK closes the alert and the owner activity.
	 */
	public static void showAlertDialog(String pMessage) {
		final Activity activity = GlobalData.getOwnerActivity();
		if (activity == null || activity.isFinishing()) {
			Log.e(TAG, "no activity for the alert: " + pMessage);
			return;
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Rs.getLayout(Rs.layout.zmpsdk_activity_alert));
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(Rs.getID(Rs.id.zmpsdk_message_ctl))).setText(pMessage != null ? pMessage
				: GlobalData.getStringResource(Rs.string.zmpsdk_alert_network_error));
		dialog.findViewById(Rs.getID(Rs.id.zmpsdk_ok_ctl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.show();
	}
}
