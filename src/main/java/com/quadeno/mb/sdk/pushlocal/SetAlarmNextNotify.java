/*
 * Schedules a LocalPushData entry as a wall-clock alarm that wakes the device. The alarm
 * broadcasts the entry, as marshalled bytes under "data", to LocalPushingNotiReceiver, which shows
 * it and calls run again for the next day.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.m6.guestlogin.utils.ParcelableUtil;

public class SetAlarmNextNotify {
    /**
     * Starts false, so run schedules nothing until enableLocalPushNotification(true) is called;
     * all callers share this flag.
     */
    private static boolean mEnable = false;
    private static SetAlarmNextNotify singleton = new SetAlarmNextNotify();

    // private constructor.
    private SetAlarmNextNotify() {
    }

    public static SetAlarmNextNotify getInstance() {
        return singleton;
    }

    public static void enableLocalPushNotification(boolean enable) {
        mEnable = enable;
    }

    public static void run(Context context, LocalPushData data, long milliSeconds) {
        if (!TextUtils.isEmpty(data.getContent())) {
            long current = System.currentTimeMillis();
            // Times up to one second in the past are still accepted. With current at 10,000, a
            // target of 9,500 passes because 9,000 < 9,500, while a target of 8,000 is dropped.
            if (mEnable && current - 1000 < milliSeconds) {
                Intent alarmIntent = new Intent(context, LocalPushingNotiReceiver.class);
                byte[] bytes = ParcelableUtil.marshall(data);
                alarmIntent.putExtra("data", bytes);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Using the entry id as request code with FLAG_UPDATE_CURRENT makes a later call
                // for the same id replace its pending alarm and data, while other ids keep
                // separate alarms.
                alarmManager.set(AlarmManager.RTC_WAKEUP, milliSeconds,
                        PendingIntent.getBroadcast(context, data.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            }
        }
    }
}
