package com.alrelix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "com.renrenxiuwu.reboot" alarm that XiuWuActivity.reboot() sets before the process exits, and starts
 * the app again from its launcher activity.
 */
public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}
}
