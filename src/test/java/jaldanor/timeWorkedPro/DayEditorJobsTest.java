/*
 * Drives the day editor from the Today screen under Robolectric, after writing worked data or an
 * open day through AppRunner, by clicking rows, dialogs and the timeline. Each test checks two
 * things: the rows as shown, read by rows and texts, and the day a fresh load of the data file
 * returns, read by stored and rendered as "HH:mm type" strings by events. startedEditor keeps the
 * editor's controller in the editor field, and leave backs out of that editor and destroys it.
 * Checks on stored data therefore come after leave.
 */
package jaldanor.timeWorkedPro;

import static jaldanor.timeWorkedPro.AppRunner.collect;
import static jaldanor.timeWorkedPro.AppRunner.pickTime;
import static jaldanor.timeWorkedPro.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jaldanor.timeWorkedPro.controls.ElementListControl;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;

/** The day editor's jobs (issue 5), each run from the app's start on days written for the test. */
@RunWith(RobolectricTestRunner.class)
public class DayEditorJobsTest {

	/**
	 * Row 0 of the editor is the day header, so in tests using this day row 2 is the 12:00
	 * coffeTime event, row 3 the 13:00 working and row 4 the 15:00 doctor.
	 */
	private static final String YESTERDAY = AppRunner.day(AppRunner.date(1), "08:00 working", "12:00 coffeTime",
			"13:00 working", "15:00 doctor", "17:00 endDay");

	/**
	 * Holds only the editor last started; a test that opens the editor twice must call leave in
	 * between.
	 */
	private ActivityController<DayEventsActivity> editor;

	// ---- Job 1: open a day

	@Test
	public void todayEventsButtonAndTimelineOpenTheOpenDay() throws Exception {
		// The open day lives with the Today screen rather than in the data file, so the editor
		// opened from Today shows it.
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working", "00:01 coffeTime");
		TodayActivity today = AppRunner.start();
		// The handler is called directly with no view; startedEditor then checks that it started
		// DayEventsActivity.
		today.onClickEventsButton(null);
		DayEventsActivity e = startedEditor(today);
		assertEquals(AppRunner.date(0), shown(e));
		// The leading empty entry is the header row, which shows no text for an untyped,
		// uncommented day; coffeTime is shown as Resting.
		assertEquals("[, 00:00 Working, 00:01 Resting]", rows(e));
		// The first editor is left before the second path is tried, so each editor is checked
		// alone.
		leave();

		View timeline = today.findViewById(R.id.workedDayView);
		// A tap near the bottom middle of Today's timeline also opens the editor on the open day.
		tap(timeline, timeline.getWidth() / 2f, timeline.getHeight() - 5);
		assertEquals("[, 00:00 Working, 00:01 Resting]", rows(startedEditor(today)));
	}

	// ---- Job 2: add an event

	@Test
	public void addedEventAsksItsActionThenItsTime() throws Exception {
		// A finished yesterday with no projects, since the second argument is empty.
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(1), "08:00 working", "17:00 endDay"), ""));
		DayEventsActivity e = openYesterday();
		// The spinner's first choice adds an event; in the next dialog, position 3 gives
		// Traveling, followed by the time picker.
		tap(e.findViewById(R.id.TEA_spinnerAddEvent), 5, 5);
		pick(0);
		pick(3);
		pickTime(10, 30);
		// The new 10:30 event lands between the existing ones by time, not at the end.
		assertEquals("[, 08:00 Working, 10:30 Traveling, 17:00 Finished]", rows(e));
		leave();
		// stored reads the saved file, so this checks the stored names: Traveling is saved as
		// traveling.
		assertEquals("08:00 working, 10:30 traveling, 17:00 endDay", events(stored(1)));
	}

	// ---- Job 3: change or remove an event

	@Test
	public void eventActionTimeCommentChangeAndRemove() throws Exception {
		AppRunner.writeWorkedData(AppRunner.workedData(YESTERDAY, ""));
		DayEventsActivity e = openYesterday();
		// In the action dialog, position 2 turns the 12:00 coffeTime into Lunching, which is saved
		// as mealTime.
		row(e, 2).findViewById(R.id.dec_imageButtonAction).performClick();
		pick(2);
		row(e, 3).findViewById(R.id.dec_ButtonTime).performClick();
		pickTime(13, 30);
		// For an event that is not working, tapping the task text opens the comment dialog; the
		// comment then shows after the label.
		row(e, 2).findViewById(R.id.dec_TextViewTask).performClick();
		comment("lunch");
		// Row 4 is still the 15:00 doctor event, since the earlier edits did not change the order.
		row(e, 4).findViewById(R.id.dec_imageButtonRemoveActtion).performClick();
		assertEquals("[, 08:00 Working, 12:00 Lunching lunch, 13:30 Working, 17:00 Finished]", rows(e));
		leave();
		assertEquals("08:00 working, 12:00 mealTime \"lunch\", 13:30 working, 17:00 endDay", events(stored(1)));
	}

	@Test
	public void workingEventTakesTheTaskPicked() throws Exception {
		// One project Acme with one task Dev; the task is needed for the pickers to list it.
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(1), "08:00 working", "17:00 endDay"),
				AppRunner.project("Acme", 0xFF008000, "Dev")));
		DayEventsActivity e = openYesterday();
		// For a working event, tapping the task text opens a project picker and then a task
		// picker.
		row(e, 1).findViewById(R.id.dec_TextViewTask).performClick();
		pickRow("Acme");
		pickRow("Dev");
		assertEquals("[, 08:00 Working Acme / Dev, 17:00 Finished]", rows(e));
		leave();
		UserAction working = stored(1).getAction(0);
		// The stored task is checked by project name and task id, not by its display text.
		assertEquals("Acme/Dev", working.getTask().getProjectName() + "/" + working.getTask().getId());
	}

	@Test
	public void todayRefusesATimeAfterNow() throws Exception {
		AppRunner.awayFromMidnight();
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working");
		DayEventsActivity e = openFromToday();
		row(e, 1).findViewById(R.id.dec_ButtonTime).performClick();
		// 23:59 today lies after the current time, so the editor refuses it with a toast and keeps
		// 00:00.
		pickTime(23, 59);
		assertEquals(e.getString(R.string.noTimeGreaterTodayAllowed), ShadowToast.getTextOfLatestToast());
		assertEquals("[, 00:00 Working]", rows(e));
		// The in-memory day is checked without leaving, so nothing saved could mask an accepted
		// change.
		assertEquals("00:00 working", events(e.workedDay));
	}

	// ---- Job 4: comment the day

	@Test
	public void headerRowCommentsTheDay() throws Exception {
		AppRunner.writeWorkedData(AppRunner.workedData(YESTERDAY, ""));
		DayEventsActivity e = openYesterday();
		// Tapping the header row's text comments the whole day, not an event.
		row(e, 0).findViewById(R.id.dec_TextViewTask).performClick();
		comment("training day");
		leave();
		assertEquals("training day", stored(1).getComment());
	}

	// ---- Job 5: mark the day's type

	@Test
	public void festiveDayMarkedThenUndone() throws Exception {
		// Nothing is written here, so yesterday has no record and the editor starts with no
		// events.
		DayEventsActivity e = openYesterday();
		tap(e.findViewById(R.id.TEA_spinnerAddEvent), 5, 5);
		// Position 1 marks the day Festive; such a day shows only its header, with the type and a
		// placeholder comment.
		pick(1);
		assertEquals("[Festive -Insert comment-]", rows(e));
		leave();
		assertTrue(stored(1).isFestive());

		e = openYesterday();
		assertEquals("[Festive -Insert comment-]", rows(e));
		// A typed day's header uses other views (dtc_ ids) with their own remove button; with no
		// type and no events left, stored finds no day at all.
		row(e, 0).findViewById(R.id.dtc_imageButtonRemoveActtion).performClick();
		assertEquals("[]", rows(e));
		leave();
		assertNull(stored(1));
	}

	@Test
	public void dayWithEventsRefusesFestiveButTakesExtraFestive() throws Exception {
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(1), "08:00 working", "17:00 endDay"), ""));
		DayEventsActivity e = openYesterday();
		tap(e.findViewById(R.id.TEA_spinnerAddEvent), 5, 5);
		// Position 2 is refused with a toast on a day that has events, while position 3, Extra
		// festive, is taken and the events are kept.
		pick(2);
		assertEquals(e.getString(R.string.errorMarkDayAs), ShadowToast.getTextOfLatestToast());
		tap(e.findViewById(R.id.TEA_spinnerAddEvent), 5, 5);
		pick(3);
		assertEquals("[Extra festive, 08:00 Working, 17:00 Finished]", rows(e));
		leave();
		WorkedDay day = stored(1);
		assertTrue(day.isExtraFestive());
		assertEquals("08:00 working, 17:00 endDay", events(day));
	}

	@Test
	public void todayMarkedExtraFestiveStaysSoAfterARestart() throws Exception {
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working");
		DayEventsActivity e = openFromToday();
		tap(e.findViewById(R.id.TEA_spinnerAddEvent), 5, 5);
		pick(3);
		leave();
		// Destroying Today lets AppRunner.start build a new one that reads the open day back from
		// storage.
		AppRunner.today.pause().stop().destroy();
		assertTrue(AppRunner.start().today.isExtraFestive());
	}

	// ---- Job 6: move between days

	@Test
	public void swipesMoveBetweenDaysAndStopAtToday() throws Exception {
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(2), "07:00 working", "15:00 endDay")
				+ AppRunner.day(AppRunner.date(1), "08:00 working", "17:00 endDay"), ""));
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working");
		DayEventsActivity e = openFromToday();
		// The dates expected after each of five swipes: two to the right (back in time), then
		// three to the left; the fifth stays on today because the editor does not go past it.
		String[] expected = {AppRunner.date(1), AppRunner.date(2), AppRunner.date(1), AppRunner.date(0), AppRunner.date(0)};
		for (int i = 0; i < expected.length; i++) {
			// i < 2 makes the first two swipes go right; every swipe starts on the header row.
			swipe(row(e, 0), i < 2);
			assertEquals(expected[i], shown(e));
		}
		assertEquals("[, 00:00 Working]", rows(e));
		// Two swipes right from today reach the day two days back and its 07:00 to 15:00 events.
		swipe(row(e, 0), true);
		swipe(row(e, 0), true);
		assertEquals("[, 07:00 Working, 15:00 Finished]", rows(e));
	}

	// ---- Job 7: legend and details

	@Test
	public void legendTapShowsItsHoursAndPlusShowsProjects() throws Exception {
		// Acme/Dev is worked 08:00 to 12:00 and 12:30 to 17:00, which is 4 h + 4.5 h = 8.5 h; the
		// coffee break gives 12:00 to 12:30 = 0.5 h.
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(1), "08:00 working Acme/Dev",
				"12:00 coffeTime", "12:30 working Acme/Dev", "17:00 endDay"), AppRunner.project("Acme", 0xFF008000, "Dev")));
		DayEventsActivity e = openYesterday();
		View timeline = e.findViewById(R.id.workedDayView);
		// Taps at the timeline's top land on the legend: at one sixth of the width the Working
		// entry, at half the Resting one, as the toasts show.
		tap(timeline, timeline.getWidth() / 6f, 2);
		assertEquals("Working: 8.5 h", ShadowToast.getTextOfLatestToast());
		tap(timeline, timeline.getWidth() / 2f, 2);
		assertEquals("Resting: 0.5 h", ShadowToast.getTextOfLatestToast());

		// A tap near the top right corner switches the legend to projects, so the same spot now
		// reports Acme's 8.5 h.
		tap(timeline, timeline.getWidth() - 5, 5);
		tap(timeline, timeline.getWidth() / 6f, 2);
		assertEquals("Acme: 8.5 h", ShadowToast.getTextOfLatestToast());
	}

	// ---- Job 8: save on leaving, outside changes

	@Test
	public void todaysChangesGoBackToTheTodayScreen() throws Exception {
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working", "00:01 coffeTime");
		DayEventsActivity e = openFromToday();
		// Row 2 is the 00:01 coffeTime event.
		row(e, 2).findViewById(R.id.dec_imageButtonRemoveActtion).performClick();
		leave();
		assertEquals("00:00 working", events(AppRunner.today.get().today));
		// Today's day is saved to the day preferences with its action count (now 1), not to the
		// data file, which is still absent.
		assertEquals(1, AppRunner.dayPreferences().getInt("userActionsNumber", -1));
		assertFalse(AppRunner.dataFile().exists());
	}

	@Test
	public void dayLeftEmptyIsRemovedFromTheData() throws Exception {
		AppRunner.writeWorkedData(AppRunner.workedData(AppRunner.day(AppRunner.date(2), "07:00 working", "15:00 endDay")
				+ AppRunner.day(AppRunner.date(1), "08:00 working", "17:00 endDay"), ""));
		DayEventsActivity e = openYesterday();
		// After the first removal the 17:00 endDay moves up to row 1, so the same click removes it
		// too.
		row(e, 1).findViewById(R.id.dec_imageButtonRemoveActtion).performClick();
		row(e, 1).findViewById(R.id.dec_imageButtonRemoveActtion).performClick();
		leave();
		// The emptied day is dropped from the file, and the day before it is untouched.
		assertNull(stored(1));
		assertEquals("07:00 working, 15:00 endDay", events(stored(2)));
	}

	@Test
	public void outsideChangeToAnEditedDayAsksBeforeReloading() throws Exception {
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working");
		DayEventsActivity e = openFromToday();
		// The header comment is an unsaved change that the outside change must not silently
		// overwrite.
		row(e, 0).findViewById(R.id.dec_TextViewTask).performClick();
		comment("unsaved");

		// A copy of the open day gains a coffeTime at the time of its first action and is set as
		// today's day, as a change from outside the editor.
		WorkedDay outside = DataManager.getInstance().getTodayWorkedDay(null).copy();
		outside.addAction(e.workedDay.getAction(0).getTime(), jaldanor.timeWorkedPro.data.ActionType.coffeTime);
		DataManager.getInstance().setNewTodayWorkedDay(outside);
		// Running the main looper lets the change notice reach the editor, which asks before
		// reloading.
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(e.getString(R.string.dayChangedOutside), shadowOf(ask).getMessage().toString());
		// Until the user answers, the edited day and its comment stay in place.
		assertEquals("unsaved", e.workedDay.getComment());

		// Accepting reloads the outside day: both 00:00 events show and the unsaved comment is
		// gone.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[, 00:00 Working, 00:00 Resting]", rows(e));
		assertEquals("", e.workedDay.getComment());
	}

	// ---- helpers

	private DayEventsActivity openFromToday() throws Exception {
		TodayActivity today = AppRunner.start();
		today.onClickEventsButton(null);
		return startedEditor(today);
	}

	/** The editor opened from Today, then swiped to the day before. */
	private DayEventsActivity openYesterday() throws Exception {
		DayEventsActivity e = openFromToday();
		swipe(row(e, 0), true);
		assertEquals(AppRunner.date(1), shown(e));
		return e;
	}

	/**
	 * Takes the next intent the activity started, fails unless it targets the editor, then builds
	 * the editor with that intent.
	 */
	private DayEventsActivity startedEditor(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(DayEventsActivity.class.getName(), next.getComponent().getClassName());
		editor = Robolectric.buildActivity(DayEventsActivity.class, next).setup();
		// Runs work the editor posted during setup, so its rows exist before the test reads them.
		ShadowLooper.idleMainLooper();
		return editor.get();
	}

	private void leave() {
		// Back is pressed before the lifecycle ends; the stored checks in the tests show that the
		// edits reach storage after this call.
		editor.get().onBackPressed();
		editor.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	private static String shown(DayEventsActivity e) {
		// Formatted as yyyy-MM-dd in Locale.US to compare with AppRunner.date strings.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(e.workedDay.getDateCalendar().getTime());
	}

	private static View row(DayEventsActivity e, int i) {
		ViewGroup container = e.findViewById(R.id.TEA_layoutEvents);
		// The rows sit in a column two levels below the events layout: its first child's first
		// child.
		return ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(i);
	}

	/** The rows as shown: visible texts of each, joined by spaces. */
	private static String rows(DayEventsActivity e) {
		ViewGroup container = e.findViewById(R.id.TEA_layoutEvents);
		ViewGroup column = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < column.getChildCount(); i++)
			rows.add(texts(column.getChildAt(i)).trim());
		return rows.toString();
	}

	private static String texts(View v) {
		// Hidden views contribute nothing, nor do their children; a non-empty TextView, buttons
		// included, adds its text and a space, so a row reads like "08:00 Working".
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + " " : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The day's actions as "HH:mm type" with their comments. */
	private static String events(WorkedDay day) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
		List<String> events = new ArrayList<>();
		for (int i = 0; i < day.getActionCount(); i++) {
			UserAction a = day.getAction(i);
			// An action's comment is added in quotes, and only when it is not empty.
			events.add(format.format(a.getTime()) + " " + a.getType() + (a.getComment().isEmpty() ? "" : " \"" + a.getComment() + "\""));
		}
		return String.join(", ", events);
	}

	/** The day as workedData.xml gives it back to a new start of the app. */
	private static WorkedDay stored(int daysAgo) throws Exception {
		// Resetting before loading makes the day come only from the file, not from memory;
		// Calendar.add handles going back across a year's start.
		AppRunner.reset();
		DataManager data = DataManager.getInstance();
		data.loadDataFromFile();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		return data.getWorkedDay(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR));
	}

	/** A fast horizontal fling over the view, to the right (previous) or to the left (next). */
	private static void swipe(View v, boolean toRight) {
		// Moves 590 px sideways within 20 ms: from 10 to 600 for a swipe to the right, the reverse
		// for a swipe to the left.
		float from = toRight ? 10 : 600, to = toRight ? 600 : 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 50, 0));
		// Advances the main looper by one second in 100 ms steps, so the move to the next day
		// finishes before the test reads it.
		for (int i = 0; i < 10; i++)
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static void pick(int item) {
		// Clicks an item by position in the latest dialog, then runs what that click posted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	private static void comment(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.cc_editTextComment)).setText(text);
		// Confirms the comment dialog with its positive button after its text is set.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of that name in the project or task picker shown. */
	private static void pickRow(String name) {
		// Searches the latest dialog's views for list rows of the picker.
		View root = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		for (View v : collect(root, ElementListControl.class))
			if (((TextView) v.findViewById(R.id.dec_TextViewProject)).getText().toString().equals(name)) {
				// Clicks the project text of the matching row, the same view whose text was
				// matched, then stops at the first match.
				v.findViewById(R.id.dec_TextViewProject).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		// Fails the test when no row in the picker carries that name.
		throw new AssertionError(name + " is not listed");
	}
}
