package com.android.m6.guestlogin.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.m6.guestlogin.utils.FileUtils;

/**
 * Keeps the install referrer that the store broadcasts (com.android.vending.INSTALL_REFERRER),
 * so that the logs can send it. getReferrer is null until one has arrived.
 */
public class M6_Receiver extends BroadcastReceiver {
	private static final String REFERRER = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(REFERRER);
		if (referrer != null) {
			FileUtils.storeSes(context, referrer, REFERRER);
		}
	}

	public static String getReferrer(Context context) {
		return FileUtils.getSes(context, REFERRER);
	}
}
