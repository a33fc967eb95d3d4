package jaldanor.timeWorkedPro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jaldanor.timeWorkedPro.preferences.PreferencesActivity;

/**
 * Shared test helper: puts data where the app reads it and starts the app as the launcher does
 * (MainActivity, its splash threads, then TodayActivity).
 *
 * Days and actions are written as text: a date "yyyy-MM-dd" (see {@link #date(int)}) and actions
 * "HH:mm type" or "HH:mm working project/task", with the type an ActionType name.
 */
public final class AppRunner {

	/** Controller of the TodayActivity returned by the last start. */
	public static ActivityController<TodayActivity> today;

	/**
	 * Classes whose static self-typed field reset() clears. They are named as strings, so a class
	 * absent from the build is skipped.
	 */
	private static final String[] SINGLETONS = {
		"jaldanor.timeWorkedPro.data.DataManager", "jaldanor.timeWorkedPro.data.ProjectManager",
		"jaldanor.timeWorkedPro.data.AppSettings", "jaldanor.timeWorkedPro.data.AlarmScheduler",
		"jaldanor.timeWorkedPro.data.CoinsManager", "jaldanor.timeWorkedPro.preferences.PreferencesManager",
		"jaldanor.timeWorkedPro.ThemeResources", "jaldanor.util.NotificationsHelper",
		"jaldanor.util.InAppBillingManager", "jaldanor.util.GDriveManager", "jaldanor.util.ShareHelper",
		"jaldanor.util.ActivityPauseNotifier", "jaldanor.util.AdsManager", "jaldanor.wifi.WifiZoneManager",
		"jaldanor.wifi.WifiService"};

	private AppRunner() {
	}

	/** The date of the day that many days before today, as "yyyy-MM-dd". */
	public static String date(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A finished or open day of workedData.xml. */
	public static String day(String date, String... actions) {
		StringBuilder sb = new StringBuilder();
		// The day's time part is fixed at midnight and targetTime at 8 hours; both totals start at
		// 0:00.
		sb.append("<DayWorked date=\"").append(date).append(" 00:00:00\" comment=\"\" targetTime=\"8.000000\">\n");
		sb.append("<workingTime>0:00</workingTime>\n<coffeTime>0:00</coffeTime>\n<Events>");
		for (String action : actions) {
			// Parts are split on single spaces, so an action type can't contain one. A task needs
			// both sides of "/", or task[1] throws.
			String[] parts = action.split(" ");
			sb.append("\n\t<Action time=\"").append(date).append(' ').append(parts[0]).append(":00\" comment=\"\"");
			// Example: "08:00 working Acme/Dev" gives time "<date> 08:00:00", idProject "Acme",
			// idTask "Dev" and the body "working".
			if (parts.length > 2) {
				String[] task = parts[2].split("/");
				sb.append(" idProject=\"").append(task[0]).append("\" idTask=\"").append(task[1]).append('"');
			}
			sb.append('>').append(parts[1]).append("</Action>");
		}
		return sb.append("\n</Events>\n</DayWorked>\n").toString();
	}

	/** A project of workedData.xml with its tasks (ids). */
	public static String project(String id, int color, String... tasks) {
		StringBuilder sb = new StringBuilder();
		// Price and finished are fixed. Each task reuses the project's color and uses its id as
		// its text.
		sb.append("<Project id=\"").append(id).append("\" description=\"\" color=\"").append(color)
				.append("\" price=\"10\" finished=\"false\">");
		for (String task : tasks) {
			sb.append("<Task id=\"").append(task).append("\" fase=\"\" color=\"").append(color)
					.append("\" finished=\"false\">").append(task).append("</Task>");
		}
		return sb.append("</Project>\n").toString();
	}

	/** The whole workedData.xml document. */
	public static String workedData(String days, String projects) {
		// Days and projects are pasted in as given, so either may be an empty string.
		return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<WorkedTimeData>\n\n<WorkedTime>\n\n"
				+ days + "\n\n</WorkedTime>\n\n<ProjectManager>\n\n" + projects + "\n\n</ProjectManager>\n\n</WorkedTimeData>";
	}

	/** The workedData.xml file the app reads and writes. */
	public static File dataFile() {
		return new File(Environment.getExternalStorageDirectory(), "workedData.xml");
	}

	/** Writes workedData.xml into the external storage. */
	public static File writeWorkedData(String xml) throws IOException {
		File file = dataFile();
		// Overwrites any earlier file; try-with-resources closes the stream even when the write
		// fails.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** The SharedPreferences where TodayActivity keeps the open day (named after app_name). */
	public static SharedPreferences dayPreferences() {
		Context c = RuntimeEnvironment.getApplication();
		return c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	/** Seeds the open day as WorkedDay.savePersistentData stores it. */
	public static void seedOpenDay(String date, String... actions) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// clear() first, so keys of a longer earlier seed can't survive beyond the new
		// userActionsNumber.
		SharedPreferences.Editor editor = dayPreferences().edit().clear();
		// Milliseconds of local midnight of the given date.
		editor.putLong("dateToday", format.parse(date + " 00:00").getTime());
		editor.putString("commentDay", "");
		editor.putInt("userActionsNumber", actions.length);
		for (int i = 0; i < actions.length; i++) {
			String[] parts = actions[i].split(" ");
			// Keys are indexed 0 to count-1 and must match the names the app reads back.
			editor.putLong("UserActionDate_" + i, format.parse(date + " " + parts[0]).getTime());
			editor.putString("UserAction_" + i, parts[1]);
			editor.putString("UserActionComment_" + i, "");
			// Project and task keys are only written for actions that name a task.
			if (parts.length > 2) {
				String[] task = parts[2].split("/");
				editor.putString("UserActionProject_" + i, task[0]);
				editor.putString("UserActionTask_" + i, task[1]);
			}
		}
		// commit() writes synchronously, so the values are stored before the app starts reading
		// them.
		editor.commit();
	}

	/** Forgets the app's singletons, as a new process would. */
	public static void reset() throws ReflectiveOperationException {
		for (String name : SINGLETONS) {
			Class<?> type;
			try {
				type = Class.forName(name);
			} catch (ClassNotFoundException e) {
				// A class missing from the build has no singleton to clear.
				continue;
			}
			for (Field field : type.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Only static, non-final fields of the class's own type, that is the instance, are
				// cleared; other static state stays.
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// currentActivity is not of PreferencesManager's own type, so the loop misses it. getField
		// also requires it to be public.
		Field current = Class.forName("jaldanor.timeWorkedPro.preferences.PreferencesManager").getField("currentActivity");
		current.set(null, null);
	}

	/** Starts the app from the launcher. */
	public static TodayActivity start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	/** Starts MainActivity with the intent, waits for the splash to hand over and returns the TodayActivity. */
	public static TodayActivity start(Intent intent) throws Exception {
		// Singletons are cleared before building, so each start behaves like a new process.
		reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The splash work runs on initThread and any NfcStartThread. All are joined before the
		// looper runs the hand-over they post.
		main.initThread.join();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NfcStartThread)
				thread.join();
		}
		// Runs the queued work that starts the next activity.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Anything but TodayActivity as the next activity means the start went elsewhere, and the
		// test stops here.
		if (next == null || !TodayActivity.class.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("The splash did not start TodayActivity: " + next);
		// Kept in the static field so tests can pause or destroy the same TodayActivity later.
		today = Robolectric.buildActivity(TodayActivity.class, next).setup();
		ShadowLooper.idleMainLooper();
		return today.get();
	}

	/** Waits out 23:59 and 00:00, where a minute before or after now may fall on another day. */
	public static void awayFromMidnight() throws InterruptedException {
		// && binds before ||, so the loop sleeps a second at a time while the clock reads 23:59 or
		// 00:00.
		for (Calendar c = Calendar.getInstance(); c.get(Calendar.HOUR_OF_DAY) == 23 && c.get(Calendar.MINUTE) == 59
				|| c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0; c = Calendar.getInstance())
			Thread.sleep(1000);
	}

	/** Runs what the main looper has queued. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The app's settings (WorkedTimePreferences). */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("WorkedTimePreferences", Context.MODE_PRIVATE);
	}

	/** The dialog shown last. */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses that button of the dialog shown last. */
	public static void pressDialog(int which) {
		// idle() lets whatever the click handler posted run before the test checks.
		dialog().getButton(which).performClick();
		idle();
	}

	/** Clicks the view of that id on the screen. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A finger put down and lifted at (x, y) of the view. */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share one down time, and the up comes 50 ms later, well before a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Sets the time picker shown last and closes it with OK. */
	public static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set before OK is pressed, so the dialog's listener receives the new values.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The views of that type in the tree, the root included. */
	public static <T> List<T> collect(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The root is tested first, then its children depth first, so results come in tree order.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(collect(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Chooses the item of Today's options menu and starts the settings screen it asks for. */
	public static ActivityController<PreferencesActivity> openSettings(TodayActivity today, int menuItem) {
		// The menu item must be handled; the intent it started is used to build the settings
		// activity.
		assertTrue(shadowOf(today).clickMenuItem(menuItem));
		ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class,
				shadowOf(today).getNextStartedActivity()).setup();
		idle();
		return settings;
	}

	/** Clicks the preference's row in the settings screen's list, as a finger does. */
	public static Preference clickPreference(Activity settings, String key) {
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// The list position is the adapter index, with category rows counted, as a real
				// tap reports it.
				list.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return (Preference) item;
			}
		}
		// Also thrown when the preference sits on a screen other than the one shown.
		throw new AssertionError(key + " is not on the screen");
	}
}
