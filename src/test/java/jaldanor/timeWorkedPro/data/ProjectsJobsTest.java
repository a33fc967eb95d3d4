/*
 * Tests project and task management from the app's start, then the data rules beneath it: reading
 * and writing workedData.xml and the times and earnings of a day. Before each case the preferences
 * turn off the first-run flow and the time picker and set a default project price of 10, and DATA
 * is written as the file. Helpers walk the dialogs: openManager goes menu to preferences to
 * project manager, listed records the picker shown last in the field list, and edit, add, fill and
 * remove act on its rows and forms. Checks go to ProjectManager, DataManager and the saved file,
 * read back through saved.
 */
package jaldanor.timeWorkedPro.data;

import static jaldanor.timeWorkedPro.AppRunner.collect;
import static jaldanor.timeWorkedPro.AppRunner.dialog;
import static jaldanor.timeWorkedPro.AppRunner.idle;
import static jaldanor.timeWorkedPro.AppRunner.pressDialog;
import static jaldanor.timeWorkedPro.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jaldanor.timeWorkedPro.AppRunner;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.TodayActivity;
import jaldanor.timeWorkedPro.controls.ColorPickerView;
import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.ElementListControl;
import jaldanor.timeWorkedPro.controls.PickerListView;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;

/**
 * Projects and tasks (issue 6), each job from the app's start, then the rules of data they rest on:
 * workedData.xml read and written back, the times of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {

	/**
	 * Milliseconds in an hour and a minute, for the time checks.
	 */
	private static final long HOUR = 3600000L, MINUTE = 60000L;
	/**
	 * ARGB ints; rows prints them masked to 24 bits, so GREEN shows as #008000 and BLUE as
	 * #0000FF.
	 */
	private static final int GREEN = 0xFF008000, BLUE = 0xFF0000FF;

	/** Three days of March 2024 (Mon-Wed) and a holiday; Acme (two tasks) and the finished Beta. */
	private static final String DATA = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<WorkedTimeData>\n\n<WorkedTime>\n\n"
			+ "<DayWorked date=\"2024-03-04 08:00:00\" comment=\"\" targetTime=\"8.000000\">\n<workingTime>8h 45m</workingTime>\n<coffeTime>0h 15m</coffeTime>\n<Events>"
			+ "\n\t<Action time=\"2024-03-04 08:00:00\" comment=\"\" idProject=\"Acme\" idTask=\"Dev\">working</Action>"
			+ "\n\t<Action time=\"2024-03-04 10:30:00\" comment=\"coffee\">coffeTime</Action>"
			+ "\n\t<Action time=\"2024-03-04 10:45:00\" comment=\"\" idProject=\"Acme\" idTask=\"Dev\">working</Action>"
			+ "\n\t<Action time=\"2024-03-04 13:00:00\" comment=\"\">mealTime</Action>"
			+ "\n\t<Action time=\"2024-03-04 13:45:00\" comment=\"\" idProject=\"Acme\" idTask=\"Test\">working</Action>"
			+ "\n\t<Action time=\"2024-03-04 17:45:00\" comment=\"\">endDay</Action>\n</Events>\n</DayWorked>\n"
			+ "<DayWorked date=\"2024-03-05 09:00:00\" comment=\"\" targetTime=\"8.000000\" notWorked=\"Holiday\">\n</DayWorked>\n"
			+ "<DayWorked date=\"2024-03-06 09:00:00\" comment=\"\" targetTime=\"8.000000\">\n<workingTime>6h</workingTime>\n<coffeTime>0h</coffeTime>\n<Events>"
			+ "\n\t<Action time=\"2024-03-06 09:00:00\" comment=\"\" idProject=\"Beta\" idTask=\"Ops\">working</Action>"
			+ "\n\t<Action time=\"2024-03-06 15:00:00\" comment=\"\">endDay</Action>\n</Events>\n</DayWorked>\n"
			+ "<DayWorked date=\"2024-03-07 09:00:00\" comment=\"\" targetTime=\"8.000000\">\n<workingTime>1h</workingTime>\n<coffeTime>0h</coffeTime>\n<Events>"
			+ "\n\t<Action time=\"2024-03-07 09:00:00\" comment=\"\">working</Action>\n</Events>\n</DayWorked>\n"
			+ "\n\n</WorkedTime>\n\n<ProjectManager>\n\n"
			+ "<Project id=\"Acme\" description=\"Client\" color=\"" + GREEN + "\" price=\"20.0\" finished=\"false\">"
			+ "<Task id=\"Dev\" fase=\"Build\" color=\"" + BLUE + "\" finished=\"false\">Development</Task>"
			+ "<Task id=\"Test\" fase=\"Check\" color=\"" + GREEN + "\" finished=\"false\">Testing</Task></Project>\n"
			+ "<Project id=\"Beta\" description=\"\" color=\"" + BLUE + "\" price=\"10.0\" finished=\"true\">"
			+ "<Task id=\"Ops\" fase=\"\" color=\"" + BLUE + "\" finished=\"false\"></Task></Project>\n"
			+ "\n\n</ProjectManager>\n\n</WorkedTimeData>";

	/**
	 * The Today screen of the current case, set by openManager or AppRunner.start; text reads
	 * strings from it.
	 */
	private TodayActivity today;
	/** The picker dialog (projects or tasks) shown last. */
	private AlertDialog list;

	/**
	 * Runs before each case, so every start reads DATA with these settings.
	 */
	@Before
	public void writeData() throws Exception {
		// bPickTimeNewAction off keeps the work button from asking for a time;
		// fDefaultPriceProject 10 is the price the holiday earnings use.
		prefs().edit().putBoolean("bFirstTime", false).putBoolean("bPickTimeNewAction", false)
				.putFloat("fDefaultPriceProject", 10).commit();
		AppRunner.writeWorkedData(DATA);
	}

	private static <T extends View> T find(AlertDialog dialog, Class<T> type) {
		// Takes the first view of the type in the dialog's tree; it fails if there is none.
		return collect(dialog.getWindow().getDecorView(), type).get(0);
	}

	/** Takes the dialog just shown as the picker list, and checks its title. */
	private AlertDialog listed(String title) {
		// Also updates the field list, which edit and add then act on.
		list = dialog();
		assertTrue(list.isShowing());
		assertEquals(title, shadowOf(list).getTitle().toString());
		return list;
	}

	/** The rows of a picker: "text #colour" each. */
	private static String rows(AlertDialog picker) {
		List<String> rows = new ArrayList<>();
		for (ElementListControl row : collect(picker.getWindow().getDecorView(), ElementListControl.class)) {
			TextView text = row.findViewById(R.id.dec_TextViewProject);
			// The colour is masked to RGB, so a row reads like "Acme #008000".
			rows.add(text.getText() + String.format(" #%06X", text.getCurrentTextColor() & 0xFFFFFF));
		}
		return rows.toString();
	}

	private static ElementListControl row(AlertDialog picker, String text) {
		for (ElementListControl row : collect(picker.getWindow().getDecorView(), ElementListControl.class))
			if (((TextView) row.findViewById(R.id.dec_TextViewProject)).getText().toString().equals(text))
				return row;
		// Fails the case at once when the row is not shown.
		throw new AssertionError(text + " is not listed");
	}

	/** Taps a row's name, or its pencil. */
	private static void pick(AlertDialog picker, String text) {
		row(picker, text).findViewById(R.id.dec_TextViewProject).performClick();
		// idle() lets the dialogs opened by the click appear.
		idle();
	}

	private void edit(String text) {
		row(list, text).findViewById(R.id.dec_imageButtonEditProject).performClick();
		idle();
	}

	/** The "+ add +" button under the rows. */
	private void add() {
		// The last button inside the picker list must be the "+ " add button.
		List<Button> buttons = collect(find(list, PickerListView.class), Button.class);
		Button last = buttons.get(buttons.size() - 1);
		assertTrue(last.getText().toString().startsWith("+ "));
		last.performClick();
		idle();
	}

	/** Fills the creation dialog shown: id, description and, when given, price or phase. */
	private static ElementCreationView fill(String id, String description, String price, String phase) {
		// Takes the creation form from the dialog shown last; a null price or phase leaves that
		// field untouched.
		ElementCreationView form = find(dialog(), ElementCreationView.class);
		((EditText) form.findViewById(R.id.pc_editTextId)).setText(id);
		((EditText) form.findViewById(R.id.pc_editTextDescription)).setText(description);
		if (price != null)
			((EditText) form.findViewById(R.id.pc_editTextPrice)).setText(price);
		if (phase != null)
			((EditText) form.findViewById(R.id.pc_editTextFase)).setText(phase);
		return form;
	}

	/** Presses the form's remove button and answers the confirmation. */
	private static void remove(AlertDialog form, int answer) {
		find(form, ElementCreationView.class).findViewById(R.id.pc_imageButtonRemove).performClick();
		idle();
		// The remove button must first ask for confirmation; answer is a DialogInterface button
		// constant.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.removeElementConfirmation), shadowOf(dialog()).getMessage().toString());
		pressDialog(answer);
	}

	private String text(int res) {
		return today.getString(res);
	}

	/** Starts the app and opens menu -> Projects -> the project manager. */
	private void openManager() throws Exception {
		today = AppRunner.start();
		// The menu item only starts the preferences; that intent is then used to build the
		// PreferencesActivity by hand.
		assertTrue(shadowOf(today).clickMenuItem(R.id.MnuOpcProjects));
		Intent intent = shadowOf(today).getNextStartedActivity();
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		idle();
		PreferenceFragment shown = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
		Preference manager = shown.findPreference("projectManager");
		// The preference's listener is called directly, as a tap on it would.
		manager.getOnPreferenceClickListener().onPreferenceClick(manager);
		idle();
		listed(text(R.string.projectManager));
	}

	private static String saved() throws Exception {
		// Reads the data file as UTF-8, so the checks see it as saved.
		return new String(Files.readAllBytes(AppRunner.dataFile().toPath()), "UTF-8");
	}

	private static ProjectManager projects() {
		return ProjectManager.getInstance();
	}

	private static Date at(String time) throws Exception {
		// Parses with the app's date format, the same one the XML dates use, e.g. "2024-03-04
		// 08:00:00".
		return AppSettings.getInstance().getDateFormat().parse(time);
	}

	@Test
	public void addProjectWithColourAndPriceRefusesEmptyOrTakenIds() throws Exception {
		openManager();
		add();
		AlertDialog creation = dialog();
		// The price is typed with a comma, and is read as 30.5 below.
		ElementCreationView form = fill("Gamma", "New client", "30,5", null);
		// The phase field is hidden when a project is created.
		assertEquals(View.GONE, form.findViewById(R.id.pc_layoutFase).getVisibility());
		form.findViewById(R.id.pc_btnColorPicker).performClick();
		idle();
		ColorPickerView picker = find(dialog(), ColorPickerView.class);
		// The palette's first button gives the colour #F44336, on the form and on the picker
		// button.
		collect(picker, Button.class).get(0).performClick();
		idle();
		int red = Color.parseColor("#F44336");
		assertEquals(red, form.getColor());
		assertEquals(red, ((ColorDrawable) form.findViewById(R.id.pc_btnColorPicker).getBackground()).getColor());
		creation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Beta is finished, so it is not listed; only Acme and the new Gamma show.
		assertEquals("[Acme #008000, Gamma #F44336]", rows(list));
		Project gamma = projects().getProject("Gamma");
		assertEquals("New client", gamma.getDescription());
		assertEquals(30.5f, gamma.getPrice(), 0);
		assertTrue(saved().contains("<Project id=\"Gamma\" description=\"New client\" color=\"" + red + "\" price=\"30.5\" finished=\"false\""));

		// A taken id (Gamma), a finished project's id (Beta) and an empty id are all refused with
		// the same message.
		for (String id : new String[] {"Gamma", "Beta", ""}) {
			ShadowToast.reset();
			add();
			fill(id, "again", "1", null);
			pressDialog(DialogInterface.BUTTON_POSITIVE);
			// The id is used as the assertion message, so a failure names the refused id.
			assertEquals(id, text(R.string.noProjectOk), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("New client", projects().getProject("Gamma").getDescription());
		// None of the refused forms added a project: Acme, Beta and Gamma remain.
		assertEquals(3, projects().getProjects().size());
	}

	@Test
	public void editProjectMarksItFinishedAndDeleteRemovesItAfterConfirming() throws Exception {
		openManager();
		edit("Acme");
		// Renaming keeps the project's colour and tasks; the saved XML shows its first task under
		// the new id.
		ElementCreationView form = fill("Acme2", "Renamed", "25", null);
		assertEquals(View.VISIBLE, form.findViewById(R.id.pc_layoutFinished).getVisibility());
		((CheckBox) form.findViewById(R.id.pc_checkBoxFinished)).setChecked(true);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		Project acme = projects().getProject("Acme2");
		assertTrue(acme.isFinished());
		assertEquals(25f, acme.getPrice(), 0);
		// With Acme2 now finished as well, both projects are hidden and the list is empty.
		assertEquals("[]", rows(list));
		assertTrue(saved().contains("<Project id=\"Acme2\" description=\"Renamed\" color=\"" + GREEN + "\" price=\"25.0\" finished=\"true\"><Task id=\"Dev\""));

		// Clicking the checkbox closes the list and shows it again, now with the finished
		// projects.
		find(list, CheckBox.class).performClick();
		idle();
		assertFalse(list.isShowing());
		listed(text(R.string.projectManager));
		assertEquals("[Acme2 #008000, Beta #0000FF]", rows(list));
		// Another project's id is refused
		edit("Beta");
		// Renaming Beta to an id another project holds is refused, and the other project keeps its
		// description.
		fill("Acme2", "", "1", null);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.noProjectOk), ShadowToast.getTextOfLatestToast());
		assertEquals("Renamed", projects().getProject("Acme2").getDescription());

		edit("Beta");
		AlertDialog editor = dialog();
		// Answering no leaves the editor open and the project in place.
		remove(editor, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(editor.isShowing());
		assertNotNull(projects().getProject("Beta"));
		remove(editor, DialogInterface.BUTTON_POSITIVE);
		assertFalse(editor.isShowing());
		assertNull(projects().getProject("Beta"));
		assertEquals("[Acme2 #008000]", rows(list));
		// After removal no trace of Beta is left in the saved file.
		assertFalse(saved().contains("Beta"));
		// Its recorded work falls back to the unknown task
		WorkedDay day = DataManager.getInstance().getWorkedDayOn(at("2024-03-06 09:00:00"));
		// The action on the day Beta was worked now points to the unknown task.
		assertSame(projects().getUnknownTask(), day.getAction(0).getTask());
	}

	@Test
	public void addEditMoveAndDeleteTasks() throws Exception {
		openManager();
		pick(list, "Acme");
		// Picking a project opens its tasks, titled with the project id in brackets.
		listed(String.format("%s [Acme]", text(R.string.projectManager)));
		assertEquals("[Dev #0000FF, Test #008000]", rows(list));

		add();
		AlertDialog creation = dialog();
		ElementCreationView form = fill("Doc", "Documentation", null, null);
		// The price field is hidden for a task.
		assertEquals(View.GONE, form.findViewById(R.id.pc_layoutPrice).getVisibility());
		// The phase picker offers the phases in use
		form.findViewById(R.id.pc_btnFasePicker).performClick();
		idle();
		AlertDialog phases = dialog();
		// The phase picker offers the phases of the existing tasks, Build and Check, in grey.
		assertEquals("[Build #888888, Check #888888]", rows(phases));
		pick(phases, "Check");
		assertFalse(phases.isShowing());
		creation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Task doc = projects().getProject("Acme").getTask("Doc");
		assertEquals("Documentation", doc.getText());
		assertEquals("Check", doc.getPhase());
		assertTrue(rows(list).contains("Doc #"));
		// The new task is saved with its phase, its colour and its description as the element's
		// text.
		assertTrue(saved().contains("fase=\"Check\" color=\"" + doc.getColor() + "\" finished=\"false\">Documentation</Task>"));

		// A taken id is refused, when added or edited
		add();
		fill("Dev", "twice", null, null);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// A taken id is refused when adding with alreadyExists, and when editing with
		// errorNameTask.
		assertEquals(text(R.string.alreadyExists), ShadowToast.getTextOfLatestToast());
		edit("Doc");
		fill("Test", "x", null, null);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.errorNameTask), ShadowToast.getTextOfLatestToast());
		assertEquals("Development", projects().getProject("Acme").getTask("Dev").getText());
		assertEquals("Doc", doc.getId());

		edit("Doc");
		fill("Docs", "Docs", null, "Build");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Docs", doc.getId());
		assertEquals("Build", doc.getPhase());
		// Task listing is checked with the "Acme / " prefix of each toString removed.
		assertEquals("[Dev, Docs, Test]", projects().getProject("Acme").getTasks().toString().replace("Acme / ", ""));

		// Another project chosen in the form moves the task there
		edit("Docs");
		((android.widget.Spinner) find(dialog(), ElementCreationView.class).findViewById(R.id.pc_spinnerProjects)).setSelection(1);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// The same Task object moves: its project is now Beta and Acme no longer finds it.
		assertSame(projects().getProject("Beta"), doc.getProject());
		assertNull(projects().getProject("Acme").getTask("Docs"));
		assertFalse(rows(list).contains("Docs"));

		edit("Test");
		remove(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Dev #0000FF]", rows(list));
		assertFalse(saved().contains("Testing"));
		WorkedDay day = DataManager.getInstance().getWorkedDayOn(at("2024-03-04 08:00:00"));
		// Action 4 of the day is the 13:45 work on Test, which now points to the unknown task.
		assertSame(projects().getUnknownTask(), day.getAction(4).getTask());

		// a project missing from the form's list selects the first one
		ElementCreationView other = new ElementCreationView(today);
		// The form is built directly with the project "Gone", which is not in its list.
		other.showProjectElement("Task", "Doc", "", "", 0, true, "Gone", java.util.Arrays.asList("Acme", "Beta"));
		assertEquals("Acme", other.getProjectId());
		// A move to a project that already has the id keeps the task where it was
		Task dev = projects().getProject("Acme").getTask("Dev");
		edit("Dev");
		fill("Docs", "Development", null, null);
		((android.widget.Spinner) find(dialog(), ElementCreationView.class).findViewById(R.id.pc_spinnerProjects)).setSelection(1);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// Beta already holds a Docs task, so Dev keeps its place in Acme and only its id changes
		// to Docs.
		assertSame(dev, projects().getProject("Acme").getTask("Docs"));
	}

	@Test
	public void workingActionsGetTheirTaskFromTodayAndTheDayEditor() throws Exception {
		AppRunner.seedOpenDay(AppRunner.date(0), "00:00 working Acme/Dev");
		today = AppRunner.start();
		// The same day object is checked after each choice below.
		WorkedDay day = DataManager.getInstance().getTodayWorkedDay(null);
		today.findViewById(R.id.imgButtonWork).performClick();
		idle();
		listed(text(R.string.selectProyect));
		// The project picker's negative button keeps the last task.
		assertEquals(text(R.string.keepLastTask), list.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		pick(list, "Acme");
		listed(String.format(text(R.string.selectTask), "Acme"));
		// "Return to projects" goes back
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		listed(text(R.string.selectProyect));
		pick(list, "Acme");
		pick(listed(String.format(text(R.string.selectTask), "Acme")), "Test");
		assertFalse(list.isShowing());
		assertEquals("Acme / Test", day.getLastAction().getTask().toString());
		// The task is stored in the day preferences under action index 1, the day's second action.
		assertEquals("Test", AppRunner.dayPreferences().getString("UserActionTask_1", null));

		// After a meal, "keep last task" keeps the last working task
		AppRunner.click(today, R.id.imgButtonAction2);
		today.findViewById(R.id.imgButtonWork).performClick();
		idle();
		listed(text(R.string.selectProyect));
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Acme / Test", day.getLastAction().getTask().toString());
		today.findViewById(R.id.imgButtonWork).performClick();
		idle();
		listed(text(R.string.selectProyect));
		// The positive button of the project picker gives the unknown task.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertSame(projects().getUnknownTask(), day.getLastAction().getTask());
	}

	@Test
	public void workedDataIsReadAndWrittenBackUnchanged() throws Exception {
		today = AppRunner.start();
		DataManager data = DataManager.getInstance();
		// A day that never ended is not kept
		assertEquals(3, data.getWorkedDaysCount());
		// That unfinished day is not loaded either.
		assertNull(data.getWorkedDayOn(at("2024-03-07 09:00:00")));
		assertEquals("[Acme, Beta]", projects().getProjects().toString());
		// The file is saved once and then read back on a second start; the second save must match
		// the first byte for byte.
		assertTrue(data.saveData());
		String first = saved();
		assertTrue(first.contains("<DayWorked date=\"2024-03-05 09:00:00\" comment=\"\" targetTime=\"8.000000\" notWorked=\"Holiday\">"));
		assertTrue(first.contains("<Action time=\"2024-03-04 10:30:00\" comment=\"coffee\">coffeTime</Action>"));
		assertTrue(first.contains("<Project id=\"Acme\" description=\"Client\" color=\"" + GREEN + "\" price=\"20.0\" finished=\"false\">"
				+ "<Task id=\"Dev\" fase=\"Build\" color=\"" + BLUE + "\" finished=\"false\">Development</Task>"));

		today = AppRunner.start();
		// The finished flag survives the round trip.
		assertTrue(projects().getProject("Beta").isFinished());
		assertTrue(DataManager.getInstance().saveData());
		assertEquals(first, saved());
	}

	@Test
	public void anUnreadableDateStopsTheLoadAndIsReported() throws Exception {
		// Only the second working day's date is changed to another format.
		AppRunner.writeWorkedData(DATA.replace("2024-03-06 09:00:00\" comment", "06/03/2024\" comment"));
		today = AppRunner.start();
		// The failure is reported in a toast naming the file.
		assertEquals(text(R.string.xmlFileIncorrect) + " - workedData.xml", ShadowToast.getTextOfLatestToast());
		assertNull(DataManager.getInstance().getWorkedDayOn(at("2024-03-06 09:00:00")));
	}

	@Test
	public void dayTimesAndMoneyComeFromItsActions() throws Exception {
		today = AppRunner.start();
		WorkedDay day = DataManager.getInstance().getWorkedDayOn(at("2024-03-04 08:00:00"));
		// Work runs 08:00-10:30, 10:45-13:00 and 13:45-17:45: 2 h 30 + 2 h 15 + 4 h = 8 h 45;
		// coffee is 10:30-10:45, the meal 13:00-13:45.
		assertEquals(8 * HOUR + 45 * MINUTE, day.getWorkingMillis());
		assertEquals(15 * MINUTE, day.getCoffeeMillis());
		assertEquals(45 * MINUTE, day.getTimeOfType(ActionType.mealTime));
		WorkedProject acme = (WorkedProject) day.getSummaryByProject("Acme");
		assertEquals(8 * HOUR + 45 * MINUTE, acme.getTimeWorked());
		// Dev has the first two periods, 4 h 45; Test has the last, 4 h.
		assertEquals(4 * HOUR + 45 * MINUTE, acme.findTask("Dev").getTimeWorked());
		assertEquals(4 * HOUR, acme.findTask("Test").getTimeWorked());
		// The 45 min over the target go to the last task
		assertEquals(45 * MINUTE, acme.findTask("Test").getAdjustment());
		// an adjustment on a task's later interval is kept when its intervals are joined
		acme.addTime(30 * MINUTE, "Dev");
		// The first 45 min over the 8 h target are booked to Test, the last task; the 30 min added
		// on Dev are then kept as its adjustment.
		assertEquals(30 * MINUTE, acme.findTask("Dev").getAdjustment());
		// Price per hour: 20 for Acme; a holiday earns its target hours at the default price, 10
		assertEquals(175f, day.getTotalEarnings(), 0.01);
		// Exported per project and phase, only the day's last row takes the adjustment and the net worked hours
		String rows = day.exportSummaryText(false, true, false, false, true, false, false, ';', true, true, today, false, false);
		// Leading columns are cut off before the comparison. Build (Dev) gives 4.75 h; Check
		// (Test) gives 4 h minus the 0.75 h adjustment, 3.25, and carries the 0.75 itself.
		assertEquals("; 4.75;Acme;Build; \n; 3.25;Acme;Check; 0.75\n", rows.replaceAll("(?m)^[^;]*", ""));
		WorkedDay holiday = DataManager.getInstance().getWorkedDayOn(at("2024-03-05 09:00:00"));
		assertTrue(holiday.isFinished());
		assertEquals(0, holiday.getWorkingMillis());
		// A holiday has no work time but earns its 8 h target at the default price of 10: 80.
		assertEquals(80f, holiday.getTotalEarnings(), 0.01);
	}
}
