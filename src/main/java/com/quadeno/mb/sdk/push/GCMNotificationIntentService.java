/*
 * Handles incoming push intents on the IntentService worker thread. onHandleIntent reads the
 * message type that the messaging library reports and turns send errors, server deletions and
 * ordinary messages into text. It passes that text to sendNotification, which hands it to
 * StyleNotificationWithoutImage with the app name as title. Intents with empty extras or another
 * type produce no notification, but every branch ends by reporting the intent back to
 * GcmBroadcastReceiver.
 */
package com.quadeno.mb.sdk.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quadeno.mb.sdk.R;
import com.quadeno.mb.sdk.custom.StyleNotificationWithoutImage;

public class GCMNotificationIntentService extends IntentService {

    public static final String TAG = "GCMNotificationIntentService";

    public int NOTIFICATION_ID = -1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // The string names the worker thread that the IntentService runs its intents on.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Blocks the worker thread for about three seconds, one second per pass, before
                // the message is shown; an interrupt only cuts a pass short.
                for (int i = 0; i < 3; i++) {
                    Log.i(TAG, "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

                // Appending an empty string turns a missing "message" key into the text "null",
                // which sendNotification then ignores.
                sendNotification(extras.get("message") + "");
                Log.i(TAG, "Received: " + extras.toString());

            }
        }
        // Reached after every branch, including empty extras and unknown types, so the receiver is
        // told that this intent is done.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {
        try {
            // Empty text and the literal "null" from a missing key end the method without a
            // notification.
            if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("null")) {
                Log.d(TAG, "Preparing to send notification...: " + msg);
                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                String packageName = getPackageName();
                Intent notificationIntent = getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // getInstance receives the title and message and must run before the static
                // execute call, which takes no arguments of its own.
                StyleNotificationWithoutImage.getInstance(getApplicationContext(), this.getString(R.string.app_name), msg)
                        .setBigTextStyle(true);

                StyleNotificationWithoutImage.execute();

                Log.d(TAG, "Notification sent successfully.");
            } else return;
        } catch (Exception e) {
            // Any failure, such as a null launch intent reaching setFlags, is only logged with its
            // message.
            Log.d(Constants.VNG_LOGTAG, e.getMessage());
        }
    }

}
