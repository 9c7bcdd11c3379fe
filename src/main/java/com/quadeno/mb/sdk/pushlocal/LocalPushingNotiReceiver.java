/*
 * Receives the alarm broadcasts scheduled by SetAlarmNextNotify. onReceive turns the "data" byte
 * array back into a LocalPushData. When its text is not empty, sendLocalPushNoti builds an intent
 * for the app's launch activity and sendNotification shows the notification. Each notification
 * gets the next id from a counter saved through FileUtils, and the same entry is then rescheduled
 * one day later, so it repeats daily while scheduling stays enabled.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ParcelableUtil;
import com.quadeno.mb.sdk.R;

import java.util.Date;

public class LocalPushingNotiReceiver extends BroadcastReceiver {
    /**
     * Key under which the last used notification id is stored between broadcasts.
     */
    private String NUMBER_NOTIFY = "Number_Notify";
    private Context mContext;
    private String sid = "";
    /**
     * Starts at 1 and is used unchanged when the stored counter cannot be parsed.
     */
    private int id = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // The bytes come from ParcelableUtil.marshall in SetAlarmNextNotify, and the Parcel
        // constructor reads them as id, content and timer.
        byte[] bytes = intent.getExtras().getByteArray("data");
        Parcel parcel = ParcelableUtil.unmarshall(bytes);
        LocalPushData pushData = new LocalPushData(parcel);
        if (!TextUtils.isEmpty(pushData.getContent())) {
            sendLocalPushNoti(mContext, packageManager, pushData, packageName);
        }

    }

    private void sendLocalPushNoti(Context context,
                                   PackageManager packageManager,
                                   LocalPushData data,
                                   String packageName) {

        // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward instead of stacking
        // a new copy.
        Intent notificationIntent = packageManager.getLaunchIntentForPackage(packageName);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendNotification(context, notificationIntent, data);
    }

    private void sendNotification(Context context,
                                  Intent notificationIntent,
                                  LocalPushData data) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 with no flags means every notification from this receiver shares one
        // activity PendingIntent for the launch intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        //check app icon is null or not
        Bitmap notificationLargeIconBitmap;
        // The loaded app icon may not be a BitmapDrawable; the cast then fails and the bundled
        // icon is used, as it also is when the bitmap is null.
        try {
            notificationLargeIconBitmap = ((BitmapDrawable) mContext.getApplicationInfo().loadIcon(mContext.getPackageManager())).getBitmap();
        } catch (Exception e) {
            notificationLargeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mto_app_icon);
        }

        if (notificationLargeIconBitmap == null) {
            notificationLargeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mto_app_icon);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.transparent)
                        .setLargeIcon(notificationLargeIconBitmap)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(alarmSound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getContent()))
                        .setContentText(data.getContent());
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set-Up The Notification:
        builder.setContentIntent(contentIntent);
        // This later call replaces the transparent small icon set on the builder above.
        builder.setSmallIcon(R.drawable.mto_app_icon);
        Notification notif = builder.build();

        // Next time the id is bigger
        sid = FileUtils.get(context, NUMBER_NOTIFY);
        // A stored "41" gives id 42, and a stored "1000" gives 1001, which wraps to 1. Ids
        // therefore stay in 1 to 1000, so up to 1000 notifications can be shown side by side
        // without one replacing another.
        try {
            id = Integer.valueOf(sid) + 1;
            if (id > Define.MAX_NOTIFY) id = 1;
        } catch (Exception ex) {
            Log.w("NumberFormatException: ", ex.getMessage());
        }
        // The new id is saved before notifying so that the next broadcast continues from it.
        FileUtils.set(context, String.valueOf(id), NUMBER_NOTIFY);

        notificationManager.notify(id, notif);

        //đẩy timer next noti
        //Rule: (ngày nhận hiện tại) timer + 1 ngày
        data.setTimer(data.getTimer() + Define.A_DAY);
        // The debug toast shows the new trigger time as a date.
        if (BuildConfigDefine.DEBUG) {
            Date nextDate = new Date(data.getTimer());
            Toast.makeText(context, nextDate.toString(), Toast.LENGTH_LONG).show();
        }
        // Schedules the same entry again at its old timer plus one day (86,400,000 ms), keeping
        // its id as request code. It is skipped if scheduling is disabled or the new time is more
        // than a second in the past.
        SetAlarmNextNotify.run(context, data, data.getTimer());
    }
}
