/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves.
 * A plain stand-in: it keeps the calls the app makes and records nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Records no screen view, unlike Analytics.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
