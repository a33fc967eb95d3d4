/*
 * Edits one time per week day with the pre-fragment preference API: onCreate fills seven text
 * preferences from AppSettings, showing stored milliseconds as hours, and applyDayTime writes
 * typed hours back as milliseconds. The applyToAllDays flag, which this class never sets itself,
 * decides whether back recalculates the recorded days before returning to the main preferences.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;

/**
 * Time by week day editor below Android 3.0 (TimeByWeekDayFragment on newer versions).
 * Extra "targetWorkingPreference": true edits the target worked times, false the lunch times.
 */
public class DeprecatedValueByWeekDayPreferencesActivity extends PreferenceActivity {

	boolean applyToAllDays = false;
	/**
	 * Maps Calendar day numbers, SUNDAY 1 to SATURDAY 7, to preference keys, so applyDayTime can
	 * find the day of a changed preference.
	 */
	TreeMap<Integer, String> dayPreferenceKeys;
	private boolean targetTimes;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preference_time_per_day);
		// Without the extra, the target work times are edited.
		targetTimes = getIntent().getBooleanExtra("targetWorkingPreference", true);
		TreeMap<Integer, Long> dayTimes = targetTimes ? AppSettings.getInstance().getTargetWorkTimes() : AppSettings.getInstance().getLunchTimes();

		dayPreferenceKeys = new TreeMap<Integer, String>();
		// Ordered by Calendar day, so keys[day - 1] picks the key; each must exist in
		// preference_time_per_day or the cast line below fails.
		String[] keys = {"sundayTarget", "mondayTarget", "tuesdayTarget", "wednesdayTarget", "thuesdayTarget", "fridayTarget", "saturdayTarget"};
		// getWeekdays is indexed by the Calendar day constants with index 0 empty, hence
		// weekDays[day] and not day - 1.
		String[] weekDays = new DateFormatSymbols().getWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			dayPreferenceKeys.put(day, keys[day - 1]);
			EditTextPreference dayPreference = (EditTextPreference) findPreference(keys[day - 1]);
			dayPreference.setTitle(weekDays[day]);
			// 3.6E06 ms per hour: 27000000 ms shows as 7.50, with the default locale's decimal
			// separator.
			dayPreference.setText(String.format(Locale.getDefault(), "%.2f", dayTimes.get(day) / 3.6E06F));
			dayPreference.setSummary(dayPreference.getText() + " h");
			dayPreference.setOnPreferenceChangeListener(new DeprecatedDayValueChangeListener(this));
		}
		findPreference("sameTimeForAllDays").setOnPreferenceChangeListener(new DeprecatedSameTimeForAllDaysListener(this));

		// Toggle between applying to the recorded days or only to the future ones
		Preference applyAll = new Preference(this);
		applyAll.setTitle(R.string.futureDays);
		applyAll.setOnPreferenceClickListener(new ApplyAllDaysToggleListener(this));
		getPreferenceScreen().addPreference(applyAll);
	}

	/**
	 * Stores the hours typed for the day of the preference.
	 */
	void applyDayTime(Preference preference, String value) {
		if (preference == null)
			return;
		double hours;
		try {
			// A comma is read as a decimal point and values over 24 are capped: "7,5" gives 7.5,
			// "30" gives 24.0; unparsable text leaves everything unchanged.
			hours = Math.min(24, Double.parseDouble(value.replace(',', '.')));
		} catch (NumberFormatException e) {
			return;
		}
		for (Map.Entry<Integer, String> dayKey : dayPreferenceKeys.entrySet())
			if (dayKey.getValue().equals(preference.getKey())) {
				if (targetTimes)
					AppSettings.getInstance().setTargetWorkTime(dayKey.getKey(), (long) (hours * 3.6E06));
				else
					AppSettings.getInstance().setLunchTime(dayKey.getKey(), (long) (hours * 3.6E06));
			}
		((EditTextPreference) preference).setText(Double.toString(hours));
		// Rewritten with the default double format, so "7.50" typed shows as 7.5 h.
		preference.setSummary(hours + " h");
	}

	@Override
	public void onBackPressed() {
		if (applyToAllDays)
			DataManager.getInstance().refreshWeekdays();
		PreferencesManager.getInstance().setPendingConfirm(false);
		startActivity(new Intent(this, DeprecatedMainPreferencesActivity.class));
		finish();
	}
}
