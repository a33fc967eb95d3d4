/*
 * Robolectric tests that drive the settings screens the way a user reaches them from the Today
 * screen, then check what each setting changed. writeData seeds preferences and three recorded
 * days before every test, and each test begins with AppRunner.start, which builds the Today screen
 * kept in today. open goes through the options menu and builds the PreferencesActivity it starts,
 * storing it in settings. pref, click, type, choose and back all act on that stored activity, so
 * open must come first. Results are read back from AppSettings, DataManager, the alarm and
 * notification shadows and the intents the activities start.
 */
package jaldanor.timeWorkedPro.preferences;

import static jaldanor.timeWorkedPro.AppRunner.date;
import static jaldanor.timeWorkedPro.AppRunner.day;
import static jaldanor.timeWorkedPro.AppRunner.idle;
import static jaldanor.timeWorkedPro.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jaldanor.timeWorkedPro.AppRunner;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeMode;
import jaldanor.timeWorkedPro.TodayActivity;
import jaldanor.timeWorkedPro.TutorialViewPager;
import jaldanor.timeWorkedPro.controls.AboutDialog;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;

/**
 * Settings jobs (issue 8), each from the app's start: the options menu opens PreferencesActivity on a screen,
 * whose preferences write AppSettings, set the alarms and recompute the recorded days.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * One hour in milliseconds, the unit of stored target and lunch times: 8 * HOUR is 28,800,000.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Reassigned by every AppRunner.start, so tests that restart the app act on the new instance.
	 */
	private TodayActivity today;
	/**
	 * Set only by open; the helpers below read it and fail on null if open has not run.
	 */
	private PreferencesActivity settings;

	/** Two finished days (8 h targets) and an open day working since up to an hour ago; 8 h to work every day. */
	@Before
	public void writeData() throws Exception {
		// Marks the first run as done; the first-run test undoes this by clearing all preferences.
		SharedPreferences.Editor editor = prefs().edit().putBoolean("bFirstTime", false);
		// Calendar.SUNDAY to SATURDAY are 1 to 7, so this writes targetWorkParam_1 through
		// targetWorkParam_7, each 28,800,000.
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++)
			editor.putLong("targetWorkParam_" + d, 8 * HOUR);
		// commit writes synchronously, so the values are stored before the app starts.
		editor.commit();
		// The two finished days are the ones the tests later look up with daysAgo(2) and
		// daysAgo(1).
		AppRunner.writeWorkedData(AppRunner.workedData(
				day(date(2), "08:00 working", "16:00 endDay") + day(date(1), "08:00 working", "16:00 endDay"), ""));
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, -1);
		// If one hour back falls on an earlier date (run at 00:30, one hour back is 23:30 of
		// yesterday), the start falls back to now so the open day stays on date(0).
		if (!date(0).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime())))
			start = Calendar.getInstance();
		// Only the hour is written: at 14:37 the entry reads "13:00 working", and at 00:30 it
		// reads "00:00 working".
		AppRunner.seedOpenDay(date(0), String.format(Locale.US, "%02d:00 working", start.get(Calendar.HOUR_OF_DAY)));
	}

	/** Opens the options menu with the Today screen's menu button, chooses the item and starts the settings it asks for. */
	private PreferencesActivity open(int menuItem) {
		today.onClickMenuButton(null);
		// Returns true only when the options panel handled the item, so a missing menu item fails
		// here.
		assertTrue(today.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, menuItem, 0));
		// Takes the next queued started intent, so each open consumes exactly the intent its menu
		// item produced.
		Intent intent = shadowOf(today).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent so its extras, which select the screen, reach the
		// activity.
		settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		// Runs posted work so the fragment for the chosen screen is attached before pref looks it
		// up.
		idle();
		return settings;
	}

	private Preference pref(String key) {
		// Whatever fragment fills the content view is the screen on display, including a nested
		// editor such as TimeByWeekDayFragment; findPreference gives null for keys not on it,
		// which eachMenuItemOpensItsOwnScreen relies on.
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		return shown.findPreference(key);
	}

	/** Clicks the preference's row in the list, as a finger does. */
	private Preference click(String key) {
		// The clicked preference is returned so callers can cast it and reach its dialog.
		return AppRunner.clickPreference(settings, key);
	}

	/** Types the text in an EditTextPreference's dialog and closes it with the button. */
	private void type(String key, String text, int button) {
		EditTextPreference edit = (EditTextPreference) click(key);
		// The text goes in before the button is pressed; the negative button discards it, as the
		// allowedRested check shows.
		edit.getEditText().setText(text);
		((AlertDialog) edit.getDialog()).getButton(button).performClick();
		idle();
	}

	private void choose(String key, String value) {
		ListPreference list = (ListPreference) click(key);
		((AlertDialog) list.getDialog()).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
		idle();
	}

	/** Back from the week day editor (Activity.onBackPressed pops it; Robolectric's shadow would only finish): the apply dialog. */
	private AlertDialog back() {
		// Only true when a fragment is on the back stack, that is after a click opened the week
		// day editor.
		assertTrue(settings.getFragmentManager().popBackStackImmediate());
		idle();
		// The latest alert dialog is the apply dialog that the pop must have shown.
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(apply.isShowing());
		assertEquals("Apply the change", shadowOf(apply).getTitle());
		return apply;
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void eachMenuItemOpensItsOwnScreen() throws Exception {
		today = AppRunner.start();
		// Menu items and keys pair by index: screen i must contain keys[i] and none of the others,
		// so the alarms item (i = 2) must show alarmEndDay but not about.
		int[] items = {R.id.MnuOpcPrefrences, R.id.MnuOpcProjects, R.id.MnuOpcAlarms, R.id.MnuOpcBackup,
				R.id.MnuOpcWifiZones, R.id.MnuOpcNfc, R.id.MnuOpcInfo};
		String[] keys = {"targetWorkedTime", "moneyUnits", "alarmEndDay", "exportData", "wifiZonesManager", "nfc_working", "about"};
		for (int i = 0; i < items.length; i++) {
			open(items[i]);
			for (int j = 0; j < keys.length; j++)
				assertEquals(keys[j] + " on screen " + i, i == j, pref(keys[j]) != null);
		}
	}

	@Test
	public void simpleSettingsAreStoredAndKeptAfterARestart() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcPrefrences);
		AppSettings app = AppSettings.getInstance();
		// Seven days before the weekend toggle; the restart below expects 5 after clicking
		// showWeekends.
		assertEquals(7, app.getNumberDaysOfWeek());
		click("showWeekends");
		click("showGAPS");
		click("pickTimeNewAction");
		type("allowedRested", "15", AlertDialog.BUTTON_POSITIVE);
		// A cancelled dialog changes nothing
		type("allowedRested", "99", AlertDialog.BUTTON_NEGATIVE);
		// The summary still shows 15 after the cancelled 99.
		assertEquals("Rest counted as worked: 15 minutes", pref("allowedRested").getSummary());

		open(R.id.MnuOpcProjects);
		ListPreference currency = (ListPreference) pref("moneyUnits");
		// Before any change the list must already select the current currency; a null entry would
		// mean its code is not among the entries.
		assertEquals(app.getCurrencyCode(), currency.getValue());
		assertNotNull("the current currency is selected", currency.getEntry());
		choose("moneyUnits", "JPY");
		choose("priceOvertime", "1.5");
		type("defaultPriceProject", "12.5", AlertDialog.BUTTON_POSITIVE);

		// Values below are read after a fresh start, so they must have been stored, not only held
		// in memory.
		today = AppRunner.start();
		app = AppSettings.getInstance();
		assertEquals(5, app.getNumberDaysOfWeek());
		assertFalse(app.getShowGAPS());
		assertFalse(app.getPickTimeNewAction());
		// Minutes are stored in milliseconds: 15 * 60000 = 900,000.
		assertEquals(15 * 60000, app.getRestedAsWorked());
		assertEquals("JPY", app.getCurrencyCode());
		assertEquals(1.5f, app.getOvertimeMultiplier(), 0);
		assertEquals(12.5f, app.getDefaultProjectPrice(), 0);
	}

	@Test
	public void themeChoiceRecreatesTheOpenScreens() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcPrefrences);
		choose("appTheme", "light");
		assertEquals(ThemeMode.light, AppSettings.getInstance().getTheme());
		assertEquals("Current theme: light", pref("appTheme").getSummary());

		// Pausing and resuming the Today screen must give a new activity instance carrying the
		// light theme.
		AppRunner.today.pause().resume();
		idle();
		assertTrue(AppRunner.today.get() != today);
		assertEquals(R.style.AppThemeLight, AppRunner.today.get().getThemeResId());
	}

	@Test
	public void targetTimesApplyToAllRecordedDays() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcPrefrences);
		click("targetWorkedTime");
		assertTrue(settings.getFragmentManager().findFragmentById(android.R.id.content) instanceof TimeByWeekDayFragment);
		// A comma decimal is accepted: "7,5" becomes 7.5 h = 27,000,000 ms.
		type("mondayTarget", "7,5", AlertDialog.BUTTON_POSITIVE);
		assertEquals((long) (7.5 * HOUR), AppSettings.getInstance().getTargetWorkTime(Calendar.MONDAY));
		// a cleared day keeps its time, and its summary still shows it
		type("mondayTarget", "", AlertDialog.BUTTON_POSITIVE);
		assertEquals((long) (7.5 * HOUR), AppSettings.getInstance().getTargetWorkTime(Calendar.MONDAY));
		assertTrue(pref("mondayTarget").getSummary().toString().endsWith(": 7.5 h"));
		assertEquals("7.5", ((EditTextPreference) pref("mondayTarget")).getText());
		type("sameTimeForAllDays", "6", AlertDialog.BUTTON_POSITIVE);

		// The positive choice applies the new time to every recorded day, so both seeded days drop
		// from 8 h to 6 h (21,600,000 ms).
		back().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++)
			assertEquals(6 * HOUR, AppSettings.getInstance().getTargetWorkTime(d));
		assertEquals(6 * HOUR, DataManager.getInstance().getWorkedDayOn(daysAgo(2)).getTargetMillis());
		assertEquals(6 * HOUR, DataManager.getInstance().getWorkedDayOn(daysAgo(1)).getTargetMillis());
	}

	@Test
	public void targetTimesApplySinceAChosenDate() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcPrefrences);
		click("targetWorkedTime");
		type("sameTimeForAllDays", "6", AlertDialog.BUTTON_POSITIVE);
		// The negative choice asks for a start date instead of applying at once.
		back().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(daysAgo(1));
		// Calendar months are zero-based like updateDate's, so they pass through unchanged.
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The day before the chosen date keeps its 8 h; yesterday, the chosen date, takes 6 h.
		assertEquals(8 * HOUR, DataManager.getInstance().getWorkedDayOn(daysAgo(2)).getTargetMillis());
		assertEquals(6 * HOUR, DataManager.getInstance().getWorkedDayOn(daysAgo(1)).getTargetMillis());
	}

	@Test
	public void lunchTimesApplyToFutureDaysOnly() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcPrefrences);
		click("defaultLunchTime");
		type("sameTimeForAllDays", "1", AlertDialog.BUTTON_POSITIVE);
		// The neutral choice stores the lunch time for future days only, leaving the recorded day
		// and the target unchanged.
		back().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++)
			assertEquals(HOUR, AppSettings.getInstance().getLunchTime(d));
		assertEquals(8 * HOUR, AppSettings.getInstance().getTargetWorkTime(Calendar.MONDAY));
		assertEquals(8 * HOUR, DataManager.getInstance().getWorkedDayOn(daysAgo(1)).getTargetMillis());
	}

	/**
	 * Noon of the day keeps the time away from midnight, so the lookup lands on the intended date
	 * even when the test runs near a day boundary.
	 */
	private static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		c.set(Calendar.HOUR_OF_DAY, 12);
		return c.getTime();
	}

	@Test
	public void alarmsAreSetCancelledAndNotify() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcAlarms);
		// Defaults before any click: reminders on, end-of-rest alarm off.
		assertTrue(((CheckBoxPreference) pref("reminders")).isChecked());
		assertFalse(((CheckBoxPreference) pref("alarmsEndRest")).isChecked());
		click("reminders");
		click("alarmsEndRest");
		assertFalse(AppSettings.getInstance().getReminders());
		assertTrue(AppSettings.getInstance().getAlarmResting());

		click("alarmEndDay");
		assertFalse(AppSettings.getInstance().getAlarmEndDay());
		// Switching the end-of-day alarm off must leave nothing scheduled; switching it back on
		// must schedule exactly one wake-up alarm.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		click("alarmEndDay");
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(1, set.size());
		ShadowAlarmManager.ScheduledAlarm alarm = set.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The open day began under two hours ago and the target is 8 h, so the expected end is
		// more than 6 h ahead.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 6 * HOUR);

		// Firing delivers the alarm's pending intent; the test then expects notification id 1 with
		// the end-of-day text.
		alarms().fireAlarm(alarm);
		idle();
		Notification shown = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Your working day is over", shadowOf(shown).getContentText());
	}

	@Test
	public void alarmSoundComesFromTheRingtonePicker() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcAlarms);
		click("selectSound");
		ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		// The picker must be started with request code 5, the code its result is delivered under.
		assertEquals(5, picker.requestCode);

		// A cancelled pick leaves "Default"; an OK result with an empty intent, carrying no chosen
		// sound, stores "" and the summary reads "No sound".
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Default", AppSettings.getInstance().getAlarmsSound());
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertEquals("", AppSettings.getInstance().getAlarmsSound());
		assertEquals("Alarm sound No sound", pref("selectSound").getSummary());
	}

	@Test
	public void firstRunOffersTutorialThenConfigurationOnce() throws Exception {
		// Clearing removes bFirstTime and the targets from writeData, so the start below runs as a
		// first run.
		prefs().edit().clear().commit();
		today = AppRunner.start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// Declining the tutorial must lead to a second dialog offering configuration.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(config != offer && config.isShowing());
		config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent next = shadowOf(today).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());
		// The selected position holds the layout id of the main preferences screen.
		assertEquals(R.layout.preference_main, PreferencesManager.getInstance().getSelectedPosition());

		today = AppRunner.start();
		// A second start must show no new dialog: the latest is still the configuration offer.
		assertSame(config, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tutorialPagesFromTheInfoScreen() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcInfo);
		click("tutorial");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(TutorialViewPager.class.getName(), intent.getComponent().getClassName());
		TutorialViewPager tutorial = Robolectric.buildActivity(TutorialViewPager.class, intent).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		// Next moves to page 1 and enables Previous; Previous returns to page 0 and the exit
		// handler finishes the activity.
		tutorial.findViewById(R.id.buttonNext).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tutorial.findViewById(R.id.buttonPrevious).isEnabled());
		tutorial.findViewById(R.id.buttonPrevious).performClick();
		assertEquals(0, pager.getCurrentItem());
		tutorial.onButtonExit(null);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void infoScreenShowsAboutRatingAndSharing() throws Exception {
		today = AppRunner.start();
		open(R.id.MnuOpcInfo);
		click("rankApp");
		// Rating opens the store page through a market URI.
		assertEquals("market://details?id=jaldanor.timeWorked", shadowOf(settings).getNextStartedActivity().getDataString());

		click("about");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(((TextView) about.findViewById(R.id.info_text)).getText().toString().startsWith("Time Worked Pro"));
		// Each share button must start an activity; the Twitter one must carry a share URL.
		about.findViewById(R.id.twitterButton).performClick();
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertTrue(share.getDataString().startsWith("http://twitter.com/share?text="));
		about.findViewById(R.id.linkedinButton).performClick();
		assertNotNull(shadowOf(settings).getNextStartedActivity().getData());
	}
}
