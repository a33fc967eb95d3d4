package jaldanor.util;

import android.util.Log;

/**
 * Tells the application services that the visible activity is being paused.
 */
public class ActivityPauseNotifier {

	private static ActivityPauseNotifier instance = null;

	private ActivityPauseNotifier() {}

	public static ActivityPauseNotifier getInstance() {
		// Created on first use; AppRunner.reset clears this field so a test starts from a new
		// instance.
		if (instance == null) instance = new ActivityPauseNotifier();
		return instance;
	}

	/**
	 * Called from onPause: an activity must release the NFC foreground dispatch before it stops being resumed.
	 */
	public void notifyPause() {
		Log.d("ActivityPauseNotifier", "notifyPause()");
		NfcHelper.disableForegroundDispatch();
	}
}
