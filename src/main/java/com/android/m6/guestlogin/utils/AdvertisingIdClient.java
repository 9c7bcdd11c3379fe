/*
 * Binds to the advertising-id service and waits on a one-slot queue for the binder that the
 * connection callback delivers. It then reads the id and the limit flag through two raw
 * transactions that carry the service's interface token. Once bindService succeeds, the connection
 * is unbound on every path, including timeout and failed transactions.
 */
package com.android.m6.guestlogin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service for the device's advertising id. Runs off the
 * main thread only; throws when Google Play services is not installed or does not answer.
 */
public class AdvertisingIdClient {

	public static class AdInfo {
		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return advertisingId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	private static final String SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// onServiceConnected is delivered on the main thread, so waiting there would block until
		// the timeout and never receive the binder.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// This throws NameNotFoundException when the Play Store package is absent, before any
		// binding happens.
		context.getPackageManager().getPackageInfo("com.android.vending", 0);

		// Capacity one: offer keeps the first binder and drops any later one without blocking the
		// callback.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play services connection failed");
		}
		try {
			// Waits at most 10 seconds for onServiceConnected.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("Google Play services did not answer");
			}
			// Transaction 1 returns the id as a string. Transaction 2 is sent with an extra int 1
			// and returns the flag as an int, where nonzero means limited.
			Parcel id = call(binder, 1, false);
			Parcel limit = call(binder, 2, true);
			AdInfo info = new AdInfo(id.readString(), limit.readInt() != 0);
			id.recycle();
			limit.recycle();
			return info;
		} finally {
			context.unbindService(connection);
		}
	}

	private static Parcel call(IBinder binder, int code, boolean flag) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(SERVICE);
		if (flag) {
			data.writeInt(1);
		}
		binder.transact(code, data, reply, 0);
		data.recycle();
		// This rethrows any exception the service wrote into the reply. The caller owns the
		// returned reply and recycles it.
		reply.readException();
		return reply;
	}
}
