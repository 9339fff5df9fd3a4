/*
 * Small replacement for the Android support library's android.support.v4.content.WakefulBroadcastReceiver
 * (the support library is published only as an AAR). A receiver that starts a service while holding a
 * partial wake lock; the service releases it with completeWakefulIntent when its work is done.
 * Only the members the app calls: startWakefulService and completeWakefulIntent.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	/**
	 * Starts the service named by the intent and holds a wake lock until the service calls
	 * completeWakefulIntent with the intent it was given (or a minute has passed).
	 */
	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (activeWakeLocks) {
			int id = nextId;
			nextId++;
			if (nextId <= 0) {
				nextId = 1;
			}

			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp == null) {
				return null;
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
			wl.setReferenceCounted(false);
			wl.acquire(WAKE_LOCK_TIMEOUT);
			activeWakeLocks.put(id, wl);
			return comp;
		}
	}

	/**
	 * Releases the wake lock taken by startWakefulService for this intent. Returns false when the
	 * intent carries no wake lock or its lock is no longer held.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0) {
			return false;
		}
		synchronized (activeWakeLocks) {
			PowerManager.WakeLock wl = activeWakeLocks.get(id);
			// An id whose lock is gone gives false in this stub, unlike the support library, which
			// logs a warning and returns true.
			if (wl == null) {
				return false;
			}
			activeWakeLocks.remove(id);
			if (wl.isHeld()) {
				wl.release();
			}
			return true;
		}
	}
}
