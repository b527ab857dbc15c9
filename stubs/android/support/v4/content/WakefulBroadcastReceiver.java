// Stand-in for the support library's WakefulBroadcastReceiver: starts a service while holding a
// partial wake lock, which the service lets go with completeWakefulIntent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static final Map<Integer, PowerManager.WakeLock> sWakeLocks = new HashMap<>();
    private static int sNextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (sWakeLocks) {
            // The support class wraps the counter back to 1 when it turns non-positive; this stub
            // does not.
            int id = sNextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName service = context.startService(intent);
            if (service != null) {
                PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + service.flattenToShortString());
                lock.setReferenceCounted(false);
                lock.acquire(60 * 1000);
                sWakeLocks.put(id, lock);
            }
            return service;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (sWakeLocks) {
            PowerManager.WakeLock lock = sWakeLocks.remove(id);
            if (lock != null) {
                lock.release();
            }
            return true;
        }
    }
}
