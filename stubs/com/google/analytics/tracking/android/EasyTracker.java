// Stand-in for EasyTracker of the Google Analytics SDK v2, which no registry serves:
// it only lets Main's onStart and onStop run, and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	/**
	 * Records nothing here, unlike the real tracker.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
