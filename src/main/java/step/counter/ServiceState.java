/*
 * Reads and clears two preference entries, a running flag and a last-seen time. isLastSeenExpired
 * counts a missing timestamp (default 0) as expired, and also any timestamp older than ten
 * minutes.
 */
package step.counter;

import android.content.SharedPreferences;
import android.text.format.Time;

public class ServiceState {
	
	public SharedPreferences prefs;

	public ServiceState(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Setting last_seen to 0 makes the next isLastSeenExpired call return true.
	 */
	public void markStopped() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("service_running", false);
		editor.putLong("last_seen", 0);
		editor.commit();
	}

	public boolean isLastSeenExpired() {
		long lastSeen = prefs.getLong("last_seen", 0);
		return (lastSeen < (nowMillis() - 1000 * 60 * 10)); // 10 mins
	}

	public boolean isServiceRunning() {
		return prefs.getBoolean("service_running", false);
	}

	public static long nowMillis() {
        Time time = new Time();
        time.setToNow();
        long millis = time.toMillis(false);
        return millis;
	}
	
}
