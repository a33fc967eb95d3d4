/*
 * Tests the Today screen, each case starting the whole app through AppRunner on seeded data:
 * finished days written to workedData.xml, an optional open day and per-weekday targets in the
 * shared preferences. Helpers read the screen's private timers by reflection and read alarms,
 * notifications, toasts, dialogs and started activities from Robolectric's shadows. Cases press
 * buttons, long-press them, answer dialogs or tap the timeline, then check the open WorkedDay, the
 * stored day preferences and the saved file. AppSettings and DataManager are reached through
 * getInstance, so settings are changed after AppRunner.start returns. The open day is checked
 * again after a restart and after DataManager is handed a new day.
 */
package jaldanor.timeWorkedPro;

import static jaldanor.timeWorkedPro.AppRunner.click;
import static jaldanor.timeWorkedPro.AppRunner.prefs;
import static jaldanor.timeWorkedPro.AppRunner.pressDialog;
import static jaldanor.timeWorkedPro.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.timeWorkedPro.controls.TaskTimer;
import jaldanor.timeWorkedPro.controls.UserActionIconView;
import jaldanor.timeWorkedPro.controls.WorkedDayView;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.ProjectManager;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;
import jaldanor.util.CalendarHelper;

/** The Today screen's jobs (issues 3 and 4), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TodayJobsTest {

	/** Finished days, the last one a week ago, over the projects Alpha and Beta. */
	private static void writeDays(int count) throws Exception {
		// Day i lies 7 + i days back, so the newest is a week old and the others go further back,
		// one day each.
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Even days book Alpha/design and odd days Beta/build, so the day 8 days back (i = 1)
			// is a Beta day, as the first test checks.
			String task = i % 2 == 0 ? "Alpha/design" : "Beta/build";
			// Each day works 09:00-13:00 and 14:00-18:00 with an hour's meal between, 8 hours in
			// all.
			days.append(AppRunner.day(AppRunner.date(7 + i), "09:00 working " + task, "13:00 mealTime",
					"14:00 working " + task, "18:00 endDay"));
		}
		// Both projects are declared next to the days, so every task the actions name exists when
		// the file is read.
		AppRunner.writeWorkedData(AppRunner.workedData(days.toString(),
				AppRunner.project("Alpha", 0xFF2196F3, "design") + AppRunner.project("Beta", 0xFF4CAF50, "build")));
	}

	/** Starts on three finished days and the open day, picking neither time nor task for new actions,
	  * with 8 hours of work and 45 minutes of lunch on every day of the week. */
	private static TodayActivity start(String date, String... openDay) throws Exception {
		// Written before the preferences and the start, so the app reads these days when it loads.
		writeDays(3);
		SharedPreferences.Editor settings = prefs().edit();
		// Calendar.SUNDAY to SATURDAY is 1 to 7, so this writes seven pairs of keys: 8 h =
		// 28,800,000 ms of work and 45 min = 2,700,000 ms of lunch.
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
			settings.putLong("targetWorkParam_" + day, 8 * 3600000L).putLong("timeLunchParam_" + day, 45 * 60000L);
		// commit() writes at once, before AppRunner.start reads the preferences.
		settings.commit();
		// With no open-day actions nothing is seeded, and the screen starts on an empty day.
		if (openDay.length > 0)
			AppRunner.seedOpenDay(date, openDay);
		TodayActivity activity = AppRunner.start();
		// Applied after the start, on the settings instance the running screen reads, so no picker
		// dialog comes up when a button is pressed.
		AppSettings.getInstance().setPickTimeNewAction(false);
		AppSettings.getInstance().setPickTaskNewAction(false);
		return activity;
	}

	private static String hhmm(Calendar c) {
		// Locale.US keeps the digits ASCII, so picked and recorded times compare as equal strings,
		// e.g. "09:05".
		return new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
	}

	/**
	 * Returns the timer's name and its elapsed text, such as "working 08:00:00"; field names the
	 * private TaskTimer field on TodayActivity.
	 */
	private static String timerText(TodayActivity activity, String field) throws Exception {
		Field f = TodayActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		// formatElapsed is private, so it is called by reflection on the same instance the screen
		// shows.
		Method format = TaskTimer.class.getDeclaredMethod("formatElapsed");
		format.setAccessible(true);
		TaskTimer timer = (TaskTimer) f.get(activity);
		return timer.getName() + " " + format.invoke(timer);
	}

	private static Intent nextStarted(TodayActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int alarmId() {
		// The alarm is read from the shadow of the app's AlarmManager, where the screen schedules
		// it.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm must be pending, so each new action replaces the last alarm rather
		// than adding one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent intent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		// The id travels as the extra "iIdNoti" of the saved intent; -1 means the extra is
		// missing.
		return intent.getIntExtra("iIdNoti", -1);
	}

	@Test
	public void startOpensTheOpenDayWithTheFinishedDaysAndProjects() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working Alpha/design");

		WorkedDay today = activity.today;
		// The screen's day must be the same object DataManager holds, not a copy.
		assertSame(DataManager.getInstance().getTodayWorkedDay(null), today);
		assertEquals(1, today.getActionCount());
		assertEquals(ActionType.working, activity.currentState);
		assertEquals("design", today.getLastAction().getTask().getId());
		// The open day is not counted with the finished days; only the three written by writeDays
		// are.
		assertEquals(3, DataManager.getInstance().getWorkedDaysCount());
		ArrayList<String> names = new ArrayList<String>();
		for (Project p : ProjectManager.getInstance().getProjects())
			names.add(p.getName());
		assertEquals(2, names.size());
		assertTrue(names.contains("Alpha") && names.contains("Beta"));
		// The day 8 days back is i = 1, a Beta day, so its first action must resolve to the Beta
		// project.
		assertTrue(DataManager.getInstance().getWorkedDayOn(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.parse(AppRunner.date(8))).getAction(0).getTask().getProject().getName().equals("Beta"));
		// The header shows today's date in the platform's long format for the default locale.
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(new java.util.Date()),
				((android.widget.TextView) activity.findViewById(R.id.textViewDateToday)).getText().toString());
	}

	@Test
	public void workButtonAddsTheActionAndShowsIt() throws Exception {
		TodayActivity activity = start(AppRunner.date(0));
		assertEquals(0, activity.today.getActionCount());

		click(activity, R.id.imgButtonWork);

		assertEquals(1, activity.today.getActionCount());
		assertEquals(ActionType.working, activity.today.getLastActionType());
		// The new action is also stored in the day preferences under index 0, the key for the
		// day's first action.
		assertEquals("working", AppRunner.dayPreferences().getString("UserAction_0", null));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow NotificationManager keeps notifications by id; the one posted for the work
		// state is read under id 6.
		Notification n = shadowOf(nm).getNotification(6);
		assertNotNull(n);
		assertEquals(activity.getString(R.string.working), shadowOf(n).getContentTitle().toString());
	}

	@Test
	public void pickedTimeGivesTheActionItsTime() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working");
		AppSettings.getInstance().setPickTimeNewAction(true);
		Calendar now = Calendar.getInstance();

		click(activity, R.id.imgButtonAction1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Setting the picker to the current minute keeps the time at or after the 00:00 action, so
		// it is accepted.
		picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(2, activity.today.getActionCount());
		UserAction coffee = activity.today.getLastAction();
		assertEquals(ActionType.coffeTime, coffee.getType());
		assertEquals(hhmm(now), hhmm(coffee.getCalendar()));
		// A picked time carries hours and minutes only, so its seconds are zero.
		assertEquals(0, coffee.getCalendar().get(Calendar.SECOND));
	}

	@Test
	public void invalidPickedTimeIsRefusedWithItsMessage() throws Exception {
		// The case subtracts a minute from the current time, so AppRunner.awayFromMidnight is
		// called before the times are taken.
		AppRunner.awayFromMidnight();
		Calendar last = Calendar.getInstance();
		// The last action sits at the current minute, so one minute earlier comes before it.
		TodayActivity activity = start(AppRunner.date(0), hhmm(last) + " working");
		AppSettings.getInstance().setPickTimeNewAction(true);

		click(activity, R.id.imgButtonAction1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		Calendar before = (Calendar) last.clone();
		before.add(Calendar.MINUTE, -1);
		picker.updateTime(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, activity.today.getActionCount());
		// The toast shows the last action's time as hour without padding and minute with two
		// digits, e.g. "9:05" for 09:05.
		String expected = String.format("%s %d:%02d", activity.getString(R.string.TimePickedInvalid_LastUserAction),
				last.get(Calendar.HOUR_OF_DAY), last.get(Calendar.MINUTE));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		Dialog again = ShadowDialog.getLatestDialog();
		// After the refusal a fresh picker is shown, so the user can choose again.
		assertTrue(again instanceof TimePickerDialog && again != picker && again.isShowing());

		// Cancelling the second picker must add no action either.
		again.cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.today.getActionCount());
	}

	@Test
	public void actionButtonsTakeBreaksAndLongPressReassignsThem() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working");

		click(activity, R.id.imgButtonAction1);
		assertEquals(ActionType.coffeTime, activity.today.getLastActionType());
		// A break button is disabled while its break is running.
		assertFalse(activity.findViewById(R.id.imgButtonAction1).isEnabled());
		String worked = timerText(activity, "workingChrono");
		assertEquals(activity.getString(R.string.TimeRested) + " 00:00:00", timerText(activity, "action1Chrono"));
		// Sleeping just over a second lets the rest timer move on to at least 00:00:01 while the
		// working timer must stay where it was.
		Thread.sleep(1100);
		assertEquals(worked, timerText(activity, "workingChrono"));
		assertTrue(timerText(activity, "action1Chrono").matches(activity.getString(R.string.TimeRested) + " 00:00:0[1-9]"));

		UserActionIconView button1 = (UserActionIconView) activity.findViewById(R.id.imgButtonAction1);
		UserActionIconView button2 = (UserActionIconView) activity.findViewById(R.id.imgButtonAction2);
		ActionType second = button2.getUserActionState();
		assertTrue(button1.performLongClick());
		// The long press opens a dialog whose action views are tagged with their ActionType names.
		ViewGroup actions = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The running break is disabled in that dialog, so it cannot be chosen again.
		assertFalse(actions.findViewWithTag("coffeTime").isEnabled());
		// Choosing doctor replaces the running break and assigns doctor to button 1, leaving
		// button 2 as it was.
		actions.findViewWithTag("doctor").performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(ActionType.doctor, activity.today.getLastActionType());
		assertEquals(ActionType.doctor, button1.getUserActionState());
		assertEquals(activity.getString(R.string.doctor), button1.getContentDescription());
		assertEquals(ActionType.doctor, AppSettings.getInstance().getActionButton1State());
		assertEquals(second, button2.getUserActionState());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(activity.getString(R.string.doctor) + " 00:00:00", timerText(activity, "action1Chrono"));

		// with the time picked, the pressed button takes the action as well
		AppSettings.getInstance().setPickTimeNewAction(true);
		assertTrue(button2.performLongClick());
		((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).findViewWithTag("sports").performClick();
		Calendar now = Calendar.getInstance();
		AppRunner.pickTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertEquals(ActionType.sports, activity.today.getLastActionType());
		assertEquals(ActionType.sports, button2.getUserActionState());
	}

	@Test
	public void timersShowTheDaysTimes() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "09:00 working", "12:00 coffeTime", "12:15 working",
				"13:00 mealTime", "13:30 working", "17:45 endDay");

		// Working periods are 09:00-12:00, 12:15-13:00 and 13:30-17:45: 3 h + 45 min + 4 h 15 min
		// = 8 h.
		assertEquals(activity.getString(R.string.working) + " 08:00:00", timerText(activity, "workingChrono"));
		// Coffee runs 12:00-12:15, 15 min; the meal runs 13:00-13:30, 30 min.
		assertEquals(activity.getString(R.string.TimeRested) + " 00:15:00", timerText(activity, "action1Chrono"));
		assertEquals(activity.getString(R.string.MealButton) + " 00:30:00", timerText(activity, "action2Chrono"));
		// Once the day has ended, the stop button is disabled.
		assertFalse(activity.findViewById(R.id.imgButtonStop).isEnabled());
	}

	@Test
	public void timelineTogglesDetailsAndOpensTheDayEditor() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working Alpha/design");
		WorkedDayView view = (WorkedDayView) activity.findViewById(R.id.workedDayView);
		// The view must have been laid out, since the taps below are placed from its width and
		// height.
		assertTrue(view.getWidth() > 0);

		// A tap at the top right switches the timeline to the projects display.
		tap(view, view.getWidth() - 4, 4);
		assertEquals(DisplayMode.projects, activity.displayMode);
		// In projects display, a tap on a coloured span shows its project in a toast.
		tap(view, 4, 4);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alpha: "));

		// A tap at the bottom right switches back to the normal display.
		tap(view, view.getWidth() - 4, view.getHeight() - 4);
		assertEquals(DisplayMode.normal, activity.displayMode);
		// A tap in the middle of the lower part opens the day editor.
		tap(view, view.getWidth() / 2f, view.getHeight() * 0.7f);
		assertEquals(DayEventsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void alarmsFollowTheLastAction() throws Exception {
		TodayActivity activity = start(AppRunner.date(0));
		click(activity, R.id.imgButtonWork);
		// The alarm after starting work carries id 1; after a meal it carries 2.
		assertEquals(1, alarmId());

		click(activity, R.id.imgButtonAction2);
		assertEquals(ActionType.mealTime, activity.today.getLastActionType());
		assertEquals(2, alarmId());
	}

	@Test
	public void endingTheDaySavesItAndCancelsTheNotifications() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working Alpha/design");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications 1 to 3 are posted here only so the test can check that ending the day
		// cancels them.
		for (int id = 1; id <= 3; id++)
			nm.notify(id, new Notification());

		click(activity, R.id.imgButtonStop);
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(ActionType.endDay, activity.today.getLastActionType());
		String xml = "";
		// Polls up to 100 times at 50 ms, about 5 s, until the file holds today's date and the
		// closing tag; a file without today's date is treated as not yet saved.
		for (int i = 0; i < 100 && !xml.contains("</WorkedTimeData>"); i++) {
			Thread.sleep(50);
			File file = AppRunner.dataFile();
			xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			if (!xml.contains(AppRunner.date(0)))
				xml = "";
		}
		// The open day's first action is saved with the date in yyyy-MM-dd form, the time at
		// 00:00:00 and its project and task ids.
		assertTrue(xml.contains("<Action time=\"" + AppRunner.date(0) + " 00:00:00\" comment=\"\" idProject=\"Alpha\" idTask=\"design\">working</Action>"));
		assertTrue(xml.contains(">endDay</Action>"));
		// Three finished days plus the one just ended make 4.
		assertEquals(4, DataManager.getInstance().getWorkedDaysCount());
		assertEquals(1, AppSettings.getInstance().getDaysFinishedCount());
		for (int id = 1; id <= 3; id++)
			assertNull(shadowOf(nm).getNotification(id));
		assertNull(shadowOf(nm).getNotification(6));
	}

	/**
	 * Pressing No must leave the day, its state and the count of finished days untouched.
	 */
	@Test
	public void cancellingTheEndOfDayKeepsTheDayOpen() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working");

		click(activity, R.id.imgButtonStop);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.EndDayDialogConf_Message), shadowOf(dialog).getMessage().toString());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);

		assertFalse(dialog.isShowing());
		assertEquals(1, activity.today.getActionCount());
		assertEquals(ActionType.working, activity.currentState);
		assertEquals(0, DataManager.getInstance().getWorkedDaysCount() - 3);
	}

	@Test
	public void everyFourthEndedDayOffersTheBackupSettings() throws Exception {
		// Five finished days and no weekday targets, so this case does not go through start().
		writeDays(5);
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working");
		TodayActivity activity = AppRunner.start();
		AppSettings.getInstance().setPickTimeNewAction(false);
		// The finished-days count is set to 4 before the day ends, and the reminder is expected
		// when that day is ended.
		AppSettings.getInstance().setDaysFinishedCount(4);

		click(activity, R.id.imgButtonStop);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.reminder), shadowOf(reminder).getTitle().toString());
		// Accepting the reminder opens the preferences on the backup page; PreferencesManager
		// keeps the chosen page in a private field.
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(PreferencesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		Field selected = PreferencesManager.class.getDeclaredField("selectedPosition");
		selected.setAccessible(true);
		assertEquals(R.layout.preference_backup, selected.get(PreferencesManager.getInstance()));
	}

	@Test
	public void openDayComesBackAfterARestart() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working");
		click(activity, R.id.imgButtonAction1);
		// Pausing, stopping and destroying the screen makes the next start rebuild the open day
		// from what was stored.
		AppRunner.today.pause().stop().destroy();

		TodayActivity again = AppRunner.start();
		assertEquals(2, again.today.getActionCount());
		assertEquals(ActionType.coffeTime, again.currentState);
		assertFalse(again.findViewById(R.id.imgButtonAction1).isEnabled());
		// started by an intent without extras, it shows the same open day
		TodayActivity plain = Robolectric.buildActivity(TodayActivity.class, new Intent()).setup().get();
		assertEquals(2, plain.today.getActionCount());
	}

	@Test
	public void yesterdayNotEndedOffersTheDayEditorAndCanBeEnded() throws Exception {
		// The open day is seeded one day back, so the screen warns on start that it never ended.
		TodayActivity activity = start(AppRunner.date(1), "09:00 working");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The warning quotes the day's start date in the medium format.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(
				java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(activity.today.getEffectiveStartDate())));

		// a day opened on New Year's Eve is yesterday's on New Year's Day, and yesterday's evening is a past day
		Calendar eve = Calendar.getInstance(), newYear = Calendar.getInstance(), evening = Calendar.getInstance();
		// These two moments sit on either side of a year's end, 12 hours apart, and count as one
		// day apart, so getDaysBetween counts calendar days, not 24-hour spans.
		eve.set(2024, Calendar.DECEMBER, 31, 20, 0);
		newYear.set(2025, Calendar.JANUARY, 1, 8, 0);
		assertEquals(1, CalendarHelper.getDaysBetween(newYear.getTime(), eve.getTime()));
		// Yesterday at 23:59 still counts as a past day, even though it is less than a day old.
		evening.add(Calendar.DAY_OF_YEAR, -1);
		evening.set(Calendar.HOUR_OF_DAY, 23);
		evening.set(Calendar.MINUTE, 59);
		assertTrue(CalendarHelper.isPastDay(evening.getTime()));

		// Accepting the warning opens the day editor.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DayEventsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		click(activity, R.id.imgButtonStop);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.today.isFinished());
		// Once ended, the day is stored under its own start date, not today's.
		assertNotNull(DataManager.getInstance().getWorkedDayOn(activity.today.getEffectiveStartDate()));
	}

	@Test
	public void outsideChangesRefreshTheScreen() throws Exception {
		TodayActivity activity = start(AppRunner.date(0), "00:00 working");
		// Works on a copy, so the screen can only see the meal through the new day passed to
		// DataManager.
		WorkedDay changed = activity.today.copy();
		changed.addAction(Calendar.getInstance().getTime(), ActionType.mealTime);

		DataManager.getInstance().setNewTodayWorkedDay(changed);
		// Idling the main looper lets the screen handle the change DataManager reports.
		ShadowLooper.idleMainLooper();

		assertSame(changed, activity.today);
		assertEquals(ActionType.mealTime, activity.currentState);
		assertFalse(activity.findViewById(R.id.imgButtonAction2).isEnabled());
		// The new last action, a meal, also moves the alarm to id 2.
		assertEquals(2, alarmId());
	}
}
