/*
 * Shows one worked day as a timeline chart and an editable list of its events, and writes the
 * edits when the screen is paused. onCreate loads colors, labels, animations and listeners, then
 * passes the day from loadDay to showDay. showDay saves any pending change of the day shown
 * before, replaces workedDay, and rebuilds the list (refreshEventList) and the chart
 * (refreshView). The static helpers, called by the listener classes, change workedDay and set
 * dataChanged, and saveDay writes only while that flag is set. saveDay also registers the activity
 * as a DataManager observer, and update then follows changes of today's day.
 */
package jaldanor.timeWorkedPro;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import jaldanor.timeWorkedPro.controls.DayEventView;
import jaldanor.timeWorkedPro.controls.DayTimeSummary;
import jaldanor.timeWorkedPro.controls.DayTypeView;
import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.timeWorkedPro.controls.ScrollColumnView;
import jaldanor.timeWorkedPro.controls.SpinnerButton;
import jaldanor.timeWorkedPro.controls.WorkedDayView;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.ProjectManager;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.util.SwipeGestureDetector;

/** Shows the events of one day and lets the user edit them, comment the day or mark its type.
  * Without extras it shows today's day; with "numberOfDayToShow" and "yearOfDayToShow" that day. */
public class DayEventsActivity extends ThemedActivity implements Observer {

	private static final String tag = "DayEventsActivity";

	/**
	 * Day being shown and edited. It is null until the first showDay and is replaced only through
	 * showDay, which saves the previous one first.
	 */
	WorkedDay workedDay;
	/**
	 * Items of the add-event spinner. Indices 1 to 4 are also the labels used by refreshEventList
	 * and showExtraFestive for festive, holiday, extra festive and compensation days, so this
	 * order must be kept.
	 */
	String[] dayTypeLabels;
	int festiveColor, holidayColor, compensationColor;
	/**
	 * Mode of the chart. refreshView passes it to buildTimeline and uses it to choose the detail
	 * icon and the legend.
	 */
	DisplayMode displayMode;
	GestureDetector gestureDetector;
	View calendarView;
	Animation nextDayAnimation, previousDayAnimation;

	/**
	 * Started by showNextDay and showPreviousDay. What follows the slide is done by the listeners
	 * attached in onCreate.
	 */
	private Animation slideOutLeft, slideOutRight;
	/**
	 * True while workedDay has edits not yet written. saveDay does nothing while it is false, and
	 * showDay asks before replacing the same day while it is true.
	 */
	private boolean dataChanged;
	/**
	 * Column holding the rows of the day. In normal mode the header sits at index 0, so the row of
	 * action i is child i + 1.
	 */
	private ScrollColumnView eventList;
	/**
	 * Header row of the normal list. It is null while the list shows a day type, and editNewAction
	 * uses that to decide whether to rebuild the list.
	 */
	private DayEventView dayHeader;
	/**
	 * Names and colors are index-aligned, and both go, with the icons, to every event row's action
	 * picker.
	 */
	private String[] eventNames;
	private int[] eventColors;
	private StateListDrawable[] eventIcons;
	/**
	 * Theme colors keyed by color resource id, read by refreshView.
	 */
	private SparseIntArray colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_events);
		Log.d(tag, "onCreate()");

		colors = ThemeResources.getInstance().getColorMap(this);
		festiveColor = Color.parseColor(getString(R.color.festives));
		holidayColor = Color.parseColor(getString(R.color.holidays));
		compensationColor = Color.parseColor(getString(R.color.compensationDay));
		dayTypeLabels = new String[] { getString(R.string.addEvent), getString(R.string.markAsFestive),
				getString(R.string.markAsHoliday), getString(R.string.markAsExtraFestive), getString(R.string.markAsCompensationDay) };

		// One entry per action type but unknown, as the action picker of the events shows them
		ActionType[] types = ActionType.values();
		// The loop reads types[i + 1] and skips the first constant. For example, 8 action types
		// give 7 entries, at indices 0 to 6.
		eventNames = new String[types.length - 1];
		eventColors = new int[types.length - 1];
		for (int i = 0; i < eventNames.length; i++) {
			eventNames[i] = UserAction.getNameFor(this, types[i + 1]);
			eventColors[i] = UserAction.getColorFor(this, types[i + 1]);
		}
		eventIcons = GeneralController.createButtonDrawables(this);
		displayMode = DisplayMode.normal;

		gestureDetector = new GestureDetector(this, new SwipeGestureDetector(this, new SwipeGestureListener(this)));
		calendarView = findViewById(R.id.TEA_layoutDay);
		nextDayAnimation = AnimationUtils.loadAnimation(this, R.animator.slide_in_right);
		previousDayAnimation = AnimationUtils.loadAnimation(this, R.animator.slide_in_left);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.animator.slide_out_left);
		// Each slide-out gets a listener that runs when the slide ends. showNextDay and
		// showPreviousDay only start the slide.
		slideOutLeft.setAnimationListener(new NextDayAnimationListener(this));
		slideOutRight = AnimationUtils.loadAnimation(this, R.animator.slide_out_right);
		slideOutRight.setAnimationListener(new PreviousDayAnimationListener(this));

		// setItems shows the first label, addEvent, on the button, and the picked items go to
		// DayButtonClickListener.
		SpinnerButton addEventButton = (SpinnerButton) findViewById(R.id.TEA_spinnerAddEvent);
		addEventButton.setItems(dayTypeLabels);
		addEventButton.setOnClickListener(new DayButtonClickListener(this));

		ThemeResources tr = ThemeResources.getInstance();
		WorkedDayView workedDayView = (WorkedDayView) findViewById(R.id.workedDayView);
		workedDayView.setPlusIcons(tr.getChartPlusIcon(), tr.getChartPlusPressIcon());
		workedDayView.setLessIcons(tr.getChartLowIcon(), tr.getChartPressIcon());
		workedDayView.setOnClickViewListener(new HoursTotalListener(this));
		workedDayView.setOnClickDetailedControlListener(new DetailsToggleListener(this));

		// This must come after every field above is set, because showDay rebuilds the list and the
		// chart from them.
		showDay(this, loadDay());
	}

	// The day asked by the extras, or a copy of today's day.
	private WorkedDay loadDay() {
		DataManager dataManager = DataManager.getInstance();
		WorkedDay today = dataManager.getTodayWorkedDay(this);
		WorkedDay day = null;
		Bundle extras = getIntent().getExtras();
		// Without the day number extra, or when the day asked for is today, day stays null and
		// today's day is used.
		if (extras != null && extras.containsKey("numberOfDayToShow")) {
			// The calendar starts at the current moment, and only the year and the day of the year
			// are replaced. For example, number 1 gives the first day of that year.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, extras.getInt("yearOfDayToShow"));
			cal.set(Calendar.DAY_OF_YEAR, extras.getInt("numberOfDayToShow"));
			if (!dataManager.isTodayWorkedDay(cal.getTime())) {
				day = dataManager.getWorkedDay(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
				// A day that is not among the stored days is created by getWorkedDayOrNew.
				if (day == null)
					day = dataManager.getWorkedDayOrNew(cal.getTime());
			}
		}
		// The screen edits today.copy() rather than the object DataManager returned. saveDay hands
		// a further copy back.
		return (day != null) ? day : today.copy();
	}

	@Override
	protected void onPause() {
		// Saving here writes the edits whenever the screen is left, before the superclass pause
		// runs.
		saveDay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DataManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	// Today's changes go to the Today screen's day; another day's, or a finished today, to the data file.
	private void saveDay() {
		// There is nothing to write before the first day is shown or while there are no edits.
		if (workedDay == null || !dataChanged)
			return;
		Log.d(tag, "saveDay()");
		// The flag is cleared before writing, so a failed write is not tried again at the next
		// pause. The user is told only by the toast.
		dataChanged = false;
		DataManager dataManager = DataManager.getInstance();
		// The activity is not an observer while writing, so any notification raised by these
		// writes does not reach update. It is added back at the end, which registers it the first
		// time a change is saved.
		dataManager.deleteObserver(this);
		// Today is judged from the day's effective start date.
		boolean isToday = dataManager.isTodayWorkedDay(workedDay.getEffectiveStartDate());
		boolean saved = true;
		if (isToday) {
			// A copy goes to TodayActivity and DataManager, so later edits on this screen do not
			// change the stored today.
			WorkedDay today = workedDay.copy();
			TodayActivity.saveTodayData(this, today);
			dataManager.setNewTodayWorkedDay(today);
		}
		// A finished today is written to the data file as well as handed to the Today screen.
		if (!isToday || workedDay.isFinished()) {
			// An empty day is removed from the stored days instead of being added.
			if (workedDay.isEmptyDay())
				dataManager.removeWorkedDay(workedDay.getYear(), workedDay.getDayOfYear());
			else
				saved = dataManager.addWorkedDay(workedDay.copy());
			// saveData runs only if addWorkedDay succeeded, and a failure of either shows the
			// toast below.
			saved = saved && dataManager.saveData();
		}
		dataManager.addObserver(this);
		if (!saved)
			Toast.makeText(this, R.string.errorWritingChanges, Toast.LENGTH_LONG).show();
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(tag, "update()");
		DataManager dataManager = DataManager.getInstance();
		// Only a shown today's day follows the notification. runOnUiThread is used because the
		// calling thread is not known.
		if (workedDay != null && dataManager.isTodayWorkedDay(workedDay.getEffectiveStartDate()))
			runOnUiThread(new DayRefreshTask(this, dataManager.getTodayWorkedDay(null).copy()));
	}

	/** Shows a day, saving the changes of the one shown before. The same day with unsaved changes
	  * is only replaced if the user agrees. */
	static void showDay(DayEventsActivity activity, WorkedDay day) {
		if (day == null)
			return;
		WorkedDay shown = activity.workedDay;
		// Same day means same year and same day of the year. A different day is shown at once,
		// after the current one is saved.
		if (activity.dataChanged && shown != null && shown.getYear() == day.getYear()
				&& shown.getDayOfYear() == day.getDayOfYear()) {
			// The dialog replaces nothing itself: the user's choice goes to ReloadClickListener or
			// DismissClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.dayChangedOutside);
			builder.setPositiveButton(R.string.accept, new ReloadClickListener(activity));
			builder.setNegativeButton(R.string.cancel, new DismissClickListener(activity));
			builder.show();
			return;
		}
		// This must run before workedDay is replaced, since saveDay writes the current workedDay.
		activity.saveDay();
		activity.workedDay = day;
		activity.refreshEventList();
		activity.refreshView();
	}

	static void setDataChanged(DayEventsActivity activity, boolean changed) {
		activity.dataChanged = changed;
	}

	/**
	 * Clearing the flag first lets showDay skip the dialog and saveDay skip writing, so pending
	 * edits are dropped. The day then shown is a copy of today's day.
	 */
	void reloadDay() {
		dataChanged = false;
		showDay(this, DataManager.getInstance().getTodayWorkedDay(this).copy());
	}

	void showNextDay() {
		calendarView.startAnimation(slideOutLeft);
	}

	void showPreviousDay() {
		calendarView.startAnimation(slideOutRight);
	}

	/**
	 * Opens the project chooser for the action. EventDetailsListener and EventChangeListener
	 * receive what the user does there.
	 */
	void selectTask(UserAction action, Task task) {
		ProjectManager.getInstance().selectProject(action, task, this, true,
				new EventDetailsListener(this, action), new EventChangeListener(this));
	}

	// A new, empty list of events.
	private void newEventList() {
		ViewGroup container = (ViewGroup) findViewById(R.id.TEA_layoutEvents);
		// Old rows go with the old column, so every rebuild starts from an empty container.
		container.removeAllViews();
		eventList = new ScrollColumnView(this);
		eventList.setOnTouchListener(new DayTouchListener(this));
		container.addView(eventList);
		dayHeader = null;
	}

	/**
	 * Appends a row for one action, with the action picker filled from the arrays set in onCreate.
	 * Rows must follow action order so that row i + 1 matches action i, as removeAction expects.
	 */
	private void addEventView(UserAction action) {
		DayEventView eventView = new DayEventView(this);
		eventView.setTitleEventsPicker(getString(R.string.SelectAction));
		eventView.setShowDescription(true);
		eventView.setOnDayEventListener(new EventListListener(this));
		eventView.setOnTouchListener(new DayTouchListener(this));
		eventView.setEventWithActions(action.getTime(), UserAction.getNameFor(this, action.getType()),
				action.getLabel(this), action.getPlaceholder(this), eventColors, eventNames, eventIcons);
		eventList.addView(eventView);
	}

	/** Lists the day as a normal one: the header with the day's comment, then one row per event. */
	void resetDay() {
		newEventList();
		dayHeader = new DayEventView(this);
		dayHeader.setShowDescription(true);
		dayHeader.setOnDayEventListener(new DayCommentListener(this));
		dayHeader.setOnTouchListener(new DayTouchListener(this));
		eventList.addView(dayHeader);
		// Fills the header with the day's comment, labelled as extra festive when the day is one.
		showExtraFestive(this, workedDay.isExtraFestive());
		for (int i = 0; i < workedDay.getActionCount(); i++)
			addEventView(workedDay.getAction(i));
	}

	/**
	 * Chooses the list layout by day type, checked in this order: festive, holiday, compensation,
	 * otherwise normal. For example, a day that is both festive and holiday is shown as festive.
	 */
	void refreshEventList() {
		if (workedDay.isFestive())
			markDayAs(this, dayTypeLabels[1], festiveColor);
		else if (workedDay.isHoliday())
			markDayAs(this, dayTypeLabels[2], holidayColor);
		else if (workedDay.isCompensationDay())
			markDayAs(this, dayTypeLabels[4], compensationColor);
		else
			resetDay();
	}

	/**
	 * Marks the day changed and shows a new action. In the day-type layout the whole list is
	 * rebuilt by resetDay, so the action must already be in workedDay; otherwise one row is
	 * appended. The scroll is posted so it runs after the new row is laid out.
	 */
	static void editNewAction(DayEventsActivity activity, UserAction action) {
		setDataChanged(activity, true);
		if (activity.dayHeader == null)
			activity.resetDay();
		else
			activity.addEventView(action);
		activity.refreshView();
		activity.eventList.post(new ScrollToBottom(activity, activity.eventList));
	}

	static void showExtraFestive(DayEventsActivity activity, boolean show) {
		// Does nothing in the day-type layout. Otherwise it shows the extra-festive label in the
		// festive color, or an empty label in the theme's text color.
		if (activity.dayHeader != null) {
			int color = show ? activity.festiveColor
					: activity.getResources().getColor(ThemeResources.getInstance().getDefaultTextColor());
			activity.dayHeader.setEvent(null, show ? activity.dayTypeLabels[3] : "", activity.workedDay.getComment(),
					UserAction.getCommentPlaceholder(activity), color);
		}
	}

	/** Shows the day as a festive, holiday or compensation day, whose comment can be edited. */
	static void markDayAs(DayEventsActivity activity, String label, int color) {
		// Replaces the list with a single DayTypeView, and dayHeader becomes null, so a later
		// editNewAction rebuilds the list with resetDay.
		activity.newEventList();
		DayTypeView dayTypeView = new DayTypeView(activity);
		dayTypeView.setDayTypeData(label, activity.workedDay.getComment(), label, color);
		// The listener is given the label, so it knows which day type this view shows.
		dayTypeView.setOnDayTypeListener(new AddEventSpinnerListener(activity, label));
		activity.eventList.addView(dayTypeView);
		activity.refreshView();
	}

	static void removeAction(DayEventsActivity activity, int index) {
		// The row index is action index + 1 because the header is at 0: action 0 is row 1. Nothing
		// changes when removeAction returns null.
		if (activity.workedDay.removeAction(index) != null) {
			activity.eventList.removeViewAt(index + 1);
			setDataChanged(activity, true);
			activity.refreshView();
		}
	}

	static void setActionComment(DayEventsActivity activity, int index, String comment) {
		UserAction action = activity.workedDay.getAction(index);
		// An index with no action is ignored. Only the data changes here, and no view is redrawn.
		if (action != null) {
			action.setComment(comment);
			setDataChanged(activity, true);
		}
	}

	/** Draws the day's timeline with its legend, and its date. */
	void refreshView() {
		TextView title = (TextView) findViewById(R.id.textViewDateTitle);
		title.setText(DateFormat.getDateInstance(DateFormat.LONG).format(workedDay.getEffectiveStartDate()));

		WorkedDayView workedDayView = (WorkedDayView) findViewById(R.id.workedDayView);
		// Nine theme colors, looked up by resource id, in the order buildTimeline takes them.
		ArrayList<DayTimeSummary> values = workedDay.buildTimeline(colors.get(R.color.working_dark),
				colors.get(R.color.coffeeTime_dark), colors.get(R.color.mealTime_dark), colors.get(R.color.positiveGAP_dark),
				colors.get(R.color.negativeGAP_dark), colors.get(R.color.estimatedEndDay_dark), colors.get(R.color.travels_dark),
				colors.get(R.color.sports_dark), colors.get(R.color.doctor_dark), displayMode);
		// A null timeline means the day has no data: the chart is emptied, shows the no-action
		// message and hides both detail icons.
		if (values != null) {
			workedDayView.setWorkedDayValues(values);
			// In normal mode only the plus icon shows, and in the other modes only the less icon.
			workedDayView.setDetailsLessVisible(DisplayMode.normal != displayMode);
			workedDayView.setDetailsPlusVisible(DisplayMode.normal == displayMode);
		} else {
			workedDayView.setWorkedDayValues(new ArrayList<DayTimeSummary>());
			workedDayView.setNoDataMessage(getString(R.string.AnyUserAction));
			workedDayView.setDetailsLessVisible(false);
			workedDayView.setDetailsPlusVisible(false);
		}

		ArrayList<Pair<String, Integer>> legend = new ArrayList<Pair<String, Integer>>();
		// Projects mode lists each project of the day with its color, and the other modes list
		// three fixed categories.
		if (DisplayMode.projects == displayMode) {
			for (Project project : workedDay.getProjects())
				legend.add(new Pair<String, Integer>(project.getName(), project.getColor()));
		} else {
			legend.add(new Pair<String, Integer>(getString(R.string.working), colors.get(R.color.working_dark)));
			legend.add(new Pair<String, Integer>(getString(R.string.resting), colors.get(R.color.coffeeTime_dark)));
			legend.add(new Pair<String, Integer>(getString(R.string.lunching), colors.get(R.color.mealTime_dark)));
		}
		workedDayView.setLegend(legend);
		workedDayView.invalidate();
	}
}
