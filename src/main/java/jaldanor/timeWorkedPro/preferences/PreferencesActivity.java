package jaldanor.timeWorkedPro.preferences;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;

import jaldanor.timeWorkedPro.GDriveController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemedActivity;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.NfcHelper;

/**
 * Hosts the preference screen selected in PreferencesManager and the time by week day editor.
 */
public class PreferencesActivity extends ThemedActivity implements MainPreferencesCallback {

	private final String logTag = "PreferencesActivity";

	/**
	 * Shows the time by week day editor over the main preferences; back returns to them.
	 */
	private void showTimeByWeekDay(int title, java.util.TreeMap<Integer, Long> dayTimes, WeekDayTimeSetter setter) {
		// The editor writes each changed day through the setter, so one fragment serves both
		// target and lunch times.
		TimeByWeekDayFragment fragment = new TimeByWeekDayFragment();
		fragment.setCategoryTitle(getString(title));
		fragment.setDayTimes(dayTimes);
		fragment.setTimeSetter(setter);
		// Replacing android.R.id.content swaps out the main preferences fragment, and the back
		// stack entry brings it back.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onTargetTimeClick() {
		showTimeByWeekDay(R.string.targetWorkedTime, AppSettings.getInstance().getTargetWorkTimes(), new TargetWorkTimeSetter(this));
	}

	@Override
	public void onLunchTimeClick() {
		showTimeByWeekDay(R.string.defaultLunchTime, AppSettings.getInstance().getLunchTimes(), new LunchTimeSetter(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// shown, and replacing it again would drop an open week day editor.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferencesFragment()).commit();
	}

	/**
	 * Purchases first, then the account chooser, authorization and ringtone picker results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of every request started from this screen, such as the ringtone picker's request
		// 5, are routed through here.
		GDriveController.handleActivityResult(requestCode, resultCode, data, this, PreferencesManager.getInstance().getResultPreference());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The NFC screen waits for a tag to write
		if (PreferencesManager.getInstance().getSelectedPosition() == R.layout.preference_nfc)
			NfcHelper.initializeNfc(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(logTag, "onNewIntent() " + intent.getAction());
		// An NFC intent is only used while text waits to be written; any other new intent is just
		// logged.
		if (NfcHelper.hasPendingText()) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			NfcHelper.writeNfcTag(tag);
		}
	}
}
