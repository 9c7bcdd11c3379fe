// Replacement for the Android Support Library's WakefulBroadcastReceiver: startWakefulService starts the service
// under a partial wake lock, tagged on the intent, which completeWakefulIntent releases once the service is done.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_LOCK = "wakeful.lock";
	/** The longest a lock is held when the service never completes. */
	private static final long LOCK_TIMEOUT_MS = 60 * 1000;
	private static final Map<String, PowerManager.WakeLock> sLocks = new HashMap<String, PowerManager.WakeLock>();

	public static ComponentName startWakefulService(Context context, Intent intent) {
		String key = UUID.randomUUID().toString();
		PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakefulBroadcastReceiver");
		lock.acquire(LOCK_TIMEOUT_MS);
		synchronized (sLocks) {
			sLocks.put(key, lock);
		}
		ComponentName service = context.startService(intent.putExtra(EXTRA_LOCK, key));
		if (service == null)
			completeWakefulIntent(intent);
		return service;
	}

	/** Releases the lock of an intent that startWakefulService sent; false for any other intent. */
	public static boolean completeWakefulIntent(Intent intent) {
		PowerManager.WakeLock lock;
		synchronized (sLocks) {
			lock = sLocks.remove(intent.getStringExtra(EXTRA_LOCK));
		}
		if (lock == null)
			return false;
		if (lock.isHeld())
			lock.release();
		return true;
	}
}
