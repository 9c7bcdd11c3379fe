// Stand-in for the NetEase push SDK's PushClientReceiver: receives the stand-in push service's broadcasts (a new
// device id, or a message given as NotifyMessage extras) and, by default, shows each message as a notification that
// opens the app with the message in its intent.
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

import java.util.List;

public class PushClientReceiver extends BroadcastReceiver {
	public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
	public static final String ACTION_MESSAGE = "com.netease.pushclient.MESSAGE";
	public static final String EXTRA_DEVID = "devId";
	private static String sLastMessage;
	private static int sNextId = 1;

	/** Shows the notification even while the app is in front. */
	protected boolean forceShowMsgOnFront = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_NEW_DEVID.equals(intent.getAction())) {
			onGetNewDevId(context, intent.getStringExtra(EXTRA_DEVID));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			NotifyMessage message = NotifyMessage.getFrom(intent);
			if (message != null)
				onReceiveNotifyMessage(context, message);
		}
	}

	public void onGetNewDevId(Context context, String devId) {
	}

	public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
		if (!forceShowMsgOnFront && isInFront(context))
			return;
		String key = message.mTitle + "\n" + message.mMsg + "\n" + message.mExt;
		if (PushManager.sRepeatProtect && key.equals(sLastMessage))
			return;
		sLastMessage = key;
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open == null)
			open = new Intent();
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		message.putInto(open);
		int id = sNextId++;
		PendingIntent pi = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int defaults = (PushManager.sSound ? Notification.DEFAULT_SOUND : 0) | (PushManager.sVibrate ? Notification.DEFAULT_VIBRATE : 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(message.mIcon != 0 ? message.mIcon : context.getApplicationInfo().icon)
				.setContentTitle(message.mTitle)
				.setContentText(message.mMsg)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	private static boolean isInFront(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null)
			for (ActivityManager.RunningAppProcessInfo proc : procs)
				if (proc.processName.equals(context.getPackageName()))
					return proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}
}
