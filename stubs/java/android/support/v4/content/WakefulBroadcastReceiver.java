// Replacement for the Android Support Library's WakefulBroadcastReceiver: holds a partial wake lock from
// startWakefulService until the service calls completeWakefulIntent with the intent it was given.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final long TIMEOUT_MS = 60 * 1000;
	private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int sNextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (sActiveWakeLocks) {
			int id = sNextId++;
			if (sNextId <= 0)
				sNextId = 1;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp == null)
				return null;
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
			wl.setReferenceCounted(false);
			wl.acquire(TIMEOUT_MS);
			sActiveWakeLocks.put(id, wl);
			return comp;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0)
			return false;
		synchronized (sActiveWakeLocks) {
			PowerManager.WakeLock wl = sActiveWakeLocks.get(id);
			if (wl == null)
				return true;
			wl.release();
			sActiveWakeLocks.remove(id);
			return true;
		}
	}
}
