/*
 * Shows at most one non-cancelable progress dialog and closes it either on request or when a
 * posted timeout fires. Both entry points share the static dialog, handler and runnable under the
 * SYNC lock, and the timeout simply calls closeProcessDialog. Each dismissal drops the dialog, so
 * the next show builds a new one on whichever activity is current then.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.quadeno.mb.sdk.R;

public class DialogManager {

    private static String TAG = "DIALOG_MANAGER";
    private static final Object SYNC = new Object();
    private static Dialog mProgressDialog = null;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first
     * initialises this class. That thread must have a Looper, and the timeout runs on it.
     */
    private static Handler handler = new Handler();
    private static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Log.e(TAG, "loading timeouts");
            closeProcessDialog();
        }
    };

    /**
     * The method show the processing dialog
     */
    public static void showProcessDialog(String pMessage, long pTimeout) {
        synchronized (SYNC) {
            // Prefers the current activity and falls back to the owner activity only when there is
            // no current one.
            Activity activity = GlobalData.getCurrentActivity();

            if(activity == null)
                activity = GlobalData.getOwnerActivity();

            // With no live activity nothing is shown, and no dialog is built for later shows.
            if (activity == null || activity.isFinishing())
                return;

            // The dialog is reused while it exists. If an earlier show threw after the dialog was
            // built, that dialog, still tied to its original activity, is used again.
            if(mProgressDialog == null) {

                mProgressDialog = new Dialog(activity);

                mProgressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setContentView(R.layout.custom_process_dialog);
            }

            // A second call while a dialog is visible only logs. The text is not updated and the
            // timeout is not restarted.
            if (!mProgressDialog.isShowing()) {
                try {

                    TextView text = (TextView) mProgressDialog.findViewById(R.id.process_title);

                    String loadingDlgMsg = pMessage == null ? "Loading. . ." : pMessage;

                    text.setText(loadingDlgMsg);

                    mProgressDialog.setCancelable(false);

                    // The activity is live (checked above), so the dialog shows and its timeout starts.
                    mProgressDialog.show();
                    Log.d(TAG, "Starting a processing dialog");
                    // pTimeout is in milliseconds. Each successful show posts one timeout, and
                    // closeProcessDialog removes it.
                    handler.postDelayed(runnable, pTimeout);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            else {
                Log.e(TAG, "There is a showing process dialog!");
            }
        }
    }

    /**
     * The method close the processing dialog on the screen
     */
    public static void closeProcessDialog() {
        synchronized (SYNC) {
            try {

                // Closing does not wait on the owner activity: the dialog may show on the current one.
                if (mProgressDialog != null) {
                    // Only a visible dialog is dismissed and released. A dialog that was built but
                    // is hidden stays in mProgressDialog, and its pending timeout stays posted.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        handler.removeCallbacks(runnable);
                        Log.i(TAG, "Dismissed a processing dialog");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Show progress with default message and timeout is 15 seconds
     */
    public static void showProgress(){
        // The text is read from the current activity before showProcessDialog runs, so this needs
        // a non-null current activity. The owner-activity fallback is never reached from here.
        showProcessDialog(GlobalData.getCurrentActivity().getString(R.string.z_context_processing), Constants.TIMEOUTS_DIALOG);
    }

    public static void showProgressAuthenticate(){
        showProcessDialog(GlobalData.getCurrentActivity().getString(R.string.z_context_authentication), Constants.TIMEOUTS_DIALOG);
    }
}
