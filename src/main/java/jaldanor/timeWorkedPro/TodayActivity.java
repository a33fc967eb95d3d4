/*
 * Records and shows the current day's time log: a working timer and two configurable action
 * timers, a timeline chart of the day, and buttons to start work, take a break or other action, or
 * end the day. A button press goes to startAction, which either records the action at once or
 * opens a time picker whose accepted value goes through performTimePickedAccepted. Both paths end
 * in addActionWithTime, which adds a UserAction to the shared WorkedDay `today`, redraws through
 * updateDisplay and writes the day to SharedPreferences. onStart reloads the stored day unless
 * `restarting` is set, and onResume rolls over to a new day when the stored one is stale, then
 * handles an NFC message extra. requestedState must be set before addActionWithTime runs, because
 * it becomes currentState there; update reloads the day as an Observer and posts the redraw to the
 * UI thread.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import com.google.analytics.tracking.android.EasyTracker;

import jaldanor.timeWorkedPro.controls.DayTimeSummary;
import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.timeWorkedPro.controls.TaskTimer;
import jaldanor.timeWorkedPro.controls.UserActionIconView;
import jaldanor.timeWorkedPro.controls.WorkedChronoView;
import jaldanor.timeWorkedPro.controls.WorkedDayView;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.ProjectManager;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.timeWorkedPro.receivers.AutoSwithOnBroadcastReceiver;
import jaldanor.util.CalendarHelper;
import jaldanor.util.NotificationsHelper;
import jaldanor.wifi.WifiService;
import jaldanor.wifi.WifiZoneManager;

/**
 * update posts its redraw through runOnUiThread, so it can be called from a thread other than the
 * UI thread.
 */
public class TodayActivity extends ThemedActivity implements Observer {

	private static final String tag = "MainActivity";

	/**
	 * Holds the work, stop, action 1 and action 2 buttons, in that order; selectButton walks this
	 * list to re-enable every button before marking the selected one.
	 */
	private ArrayList<View> actionButtons;
	
	/**
	 * Set from today.isFinished() in onCreate and set to true by onRestart. When true, onStart
	 * skips reloading stored data and rescheduling the wifi alarms, and clears the flag.
	 */
	private boolean restarting;

	/**
	 * This and the other color fields are read once in onCreate from the theme's color map. They
	 * are then passed to buildTimeline, to the timers and to the legend.
	 */
	private int workingColor;

	private int coffeeTimeColor;

	private int mealTimeColor;

	private int estimatedEndDayColor;

	private int positiveGapColor;

	private int negativeGapColor;

	/**
	 * The three timers are drawn by the chrono view. updateDisplay loads each one with its total
	 * from `today`, then gives the timer of the current state the extra pause offset and calls
	 * stop() on it.
	 */
	private TaskTimer workingChrono;
	private TaskTimer action1Chrono;
	private TaskTimer action2Chrono;
	/**
	 * Chooses how updateWorkedDayView and buildLegend draw the day: normal action colors, or one
	 * entry per project in projects mode.
	 */
	DisplayMode displayMode;
	
	/**
	 * The action slot whose long press opened the chooser. The onClick*Button handlers give it a
	 * new type through setActionButton, which then resets it to null.
	 */
	private UserActionIconView selectedActionView;
	/**
	 * The open action chooser, or null; cancelDialog and the chooser's cancel button both clear
	 * it.
	 */
	private AlertDialog currentDialog;

	private int sportsColor;

	private int doctorColor;

	private int travelsColor;
	

	/**
	 * The day being recorded. It is replaced by onStart, onResume and update, so do not keep
	 * references to it across lifecycle calls.
	 */
	WorkedDay today;
	
	/**
	 * Type of the last recorded action; updateDisplay uses it to pick which button is selected and
	 * which timer gets the pause offset.
	 */
	ActionType currentState;
	

	/**
	 * The action waiting for its time. It is set by startAction or NFC handling before
	 * addActionWithTime copies it into currentState, because the time picker answers later.
	 */
	ActionType requestedState;
		
	/**
	 * performTimePickedAccepted builds the event time from pickedHour and pickedMinute, so both
	 * must hold the chosen time before it is called.
	 */
	int pickedHour;
	
	int pickedMinute;


	/**
	 * One click listener per action type; setActionButton picks one of them for whichever type a
	 * slot shows.
	 */
	View.OnClickListener sportsListener = new SportsButtonClickListener(this);


	View.OnClickListener doctorListener = new DoctorButtonClickListener(this);


	View.OnClickListener travelListener = new TravelButtonClickListener(this);

	
	View.OnClickListener coffeeListener = new BreakButtonClickListener(this);

	View.OnClickListener mealListener = new MealButtonClickListener(this);

	/**
	 * Set to true whenever a picker is shown and to false as soon as a picked time is accepted.
	 */
	boolean timePickerAllowed = true;
	
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);

	/**
	 * The parameters come in (minute, hour) order, while TimePickerDialog takes (hour, minute);
	 * the picker runs in 24-hour mode.
	 */
	private void showTimePicker(int minute, int hour) {
		TimePickerDialog tpd = new TimePickerDialog(this, timeSetListener,
				hour, minute, true);
		tpd.setTitle(R.string.timePickerMain);
		timePickerAllowed = true;
		tpd.setOnDismissListener(new TimePickerDismissListener(this));
		tpd.setOnCancelListener(new TimePickerCancelListener(this));
		
		// Replaces the negative button so cancelling uses the localized label and this class's own
		// listener.
		tpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new TimePickerCancelButtonListener(this));
		tpd.show();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.d(tag, "onCreate()");

		
		ThemeResources t = ThemeResources.getInstance();

		View.OnLongClickListener actionButtonLongClickListener = new TodayLongClickListener(this);

		// Capacity 4 matches the four buttons added below; their order matters only to
		// selectButton's loop.
		actionButtons = new ArrayList<View>(4);
		View view = findViewById(R.id.imgButtonWork);
		actionButtons.add(view);

		view = findViewById(R.id.imgButtonStop);
		actionButtons.add(view);
		
		AppSettings settings = AppSettings.getInstance();

		UserActionIconView actionButton1 = (UserActionIconView) findViewById(R.id.imgButtonAction1);
		actionButton1
				.setOnLongClickListener(actionButtonLongClickListener);
		// action1Chrono is still null here, so setActionButton only binds the listener and stores
		// the state. The timer itself is created further down with the same label and color.
		setActionButton(actionButton1,
				settings.getActionButton1State());
		actionButtons.add(actionButton1);

		UserActionIconView actionButton2 = (UserActionIconView) findViewById(R.id.imgButtonAction2);
		actionButton2
				.setOnLongClickListener(actionButtonLongClickListener);

		setActionButton(actionButton2,
				settings.getActionButton2State());
		actionButtons.add(actionButton2);

		// Colors are looked up by the dark-variant resource ids as keys of the theme's map.
		SparseIntArray colors = t.getColorMap(this);
		positiveGapColor = colors.get(R.color.positiveGAP_dark);
		negativeGapColor = colors.get(R.color.negativeGAP_dark);
		workingColor = colors.get(R.color.working_dark);
		mealTimeColor = colors.get(R.color.mealTime_dark);
		coffeeTimeColor = colors.get(R.color.coffeeTime_dark);
		estimatedEndDayColor = colors.get(R.color.estimatedEndDay_dark);
		sportsColor = colors.get(R.color.sports_dark);
		doctorColor = colors.get(R.color.doctor_dark);
		travelsColor = colors.get(R.color.travels_dark);
		
		currentDialog = null;

		today = DataManager.getInstance().getTodayWorkedDay(this);
		currentState = today.getLastActionType();
		// A day that is already finished at creation makes the first onStart skip reloading stored
		// data.
		restarting = today.isFinished(); 
		
		displayMode = DisplayMode.normal;

		
		
		// Starts the preferences' first-run flow when the settings still mark this as the first
		// launch.
		if (AppSettings.getInstance().getFirstTime()) {
			PreferencesManager.getInstance().startFirstRun(this);		
		}
		
		ImageView clock = (ImageView) findViewById(R.id.clockView);
		if (clock != null) {
			clock.setImageResource(t.getClockIcon());
		}
		
		
		ActionType state1 = settings.getActionButton1State();
		ActionType state2 = settings.getActionButton2State();

		String actionName1 = getString(GeneralController.labelRes(state1));
		String actionName2 = getString(GeneralController.labelRes(state2));
		
		WorkedChronoView chronoView = (WorkedChronoView) findViewById(R.id.workedChroneView);
		chronoView.setBackgroundResource(t.getBackground());
		workingChrono = new TaskTimer(getString(R.string.working), 0, workingColor);
		chronoView.addTimer(workingChrono);
		
		// Timer colors follow the slot's action type through getStateColor; for example a meal
		// slot gets mealTimeColor.
		action1Chrono = new TaskTimer(actionName1, 0, getStateColor(state1));
		chronoView.addTimer(action1Chrono);
		action2Chrono = new TaskTimer(actionName2, 0, getStateColor(state2));
		chronoView.addTimer(action2Chrono);
		
		WorkedDayView workedDayView = (WorkedDayView) findViewById(R.id.workedDayView);
		if (workedDayView != null) {
			workedDayView.setBackgroundResource(t.getBackground());
			workedDayView.setPlusIcons(t.getChartPlusIcon(), t.getChartPlusPressIcon());
			workedDayView.setLessIcons(t.getChartLowIcon(), t.getChartPressIcon());
			workedDayView.setOnClickDetailedControlListener(new DetailsToggleHandler(this));
			workedDayView.setOnClickViewListener(new ProjectSelectionHandler(this));
		}
		
		
		// An automatic backup runs only when more than two days have passed since the last export.
		// For example, 3 days triggers it and 2 does not.
		boolean backupAuto = AppSettings.getInstance().getBackupAuto();
		if (backupAuto) {

			Calendar lastExportDate = AppSettings.getInstance()
					.getLastExportDate();
			int daysCount = DataManager.getInstance().countDaysSince(
					lastExportDate);
			if (daysCount > 2) {
				GeneralController.autoSaveBackup(this);
			}
		}
	}

	/**
	 * timePaused is time that has passed but is not yet counted in the stored totals: the time
	 * since the last action on resume, or now minus the picked time. For example, a break picked
	 * at 9:00 while the clock reads 9:10 adds 600000 ms to the break timer.
	 */
	private void updateDisplay(long timePaused) {
		Log.d(tag, String.format("updatingDisplayToActualState() [lTimePaused=%d", timePaused));
		
		updateDateView();
		
		UserActionIconView actionButton1 = (UserActionIconView) findViewById(R.id.imgButtonAction1);
		UserActionIconView actionButton2 = (UserActionIconView) findViewById(R.id.imgButtonAction2);
		
		// All three timers first get their stored totals and are started; the matching timer is
		// adjusted below.
		workingChrono.setElapsedMillis(today.getWorkingMillis());
		workingChrono.start();
		
		action1Chrono.setElapsedMillis(today.getTimeOfType(actionButton1
				.getUserActionState()));	
		action1Chrono.start();

		action2Chrono.setElapsedMillis(today.getTimeOfType(actionButton2
				.getUserActionState()));	
		action2Chrono.start();
		
		// When the current action type is on neither slot, it replaces slot 2 so it stays visible.
		// For example, doctor while the slots show coffee and meal turns slot 2 into doctor, and
		// setActionButton also saves this in AppSettings.
		if (ActionType.working != currentState && ActionType.endDay != currentState && ActionType.unknown != currentState &&
				actionButton1.getUserActionState() != currentState && actionButton2.getUserActionState() != currentState) {
			setActionButton( actionButton2, currentState);
		}
		
		// The first matching branch wins. When none matches, selectButton(null) re-enables every
		// button only if the day is in progress, is a weekday, or the week has more than 5 working
		// days; otherwise the buttons keep their current enabled state.
		if (ActionType.working == currentState) {
			workingChrono.setElapsedMillis(today.getWorkingMillis() + timePaused);	
			workingChrono.stop();
			selectButton(findViewById(R.id.imgButtonWork));
		} else if (actionButton1.getUserActionState() == currentState) {
			action1Chrono.setElapsedMillis(today.getTimeOfType(currentState) + timePaused);
			action1Chrono.stop();
			selectButton(actionButton1);
		} else if (actionButton2.getUserActionState() == currentState) {
			action2Chrono.setElapsedMillis(today.getTimeOfType(currentState) + timePaused);
			action2Chrono.stop();
			selectButton(actionButton2);
		} else if (ActionType.endDay == currentState){
			selectButton(findViewById(R.id.imgButtonStop));
		} else if (today.isInProgress() || !today.isWeekend() || AppSettings.getInstance().getNumberDaysOfWeek() > 5){
			selectButton(null);
		}
		
		updateWorkedDayView();
		updateWifiButton();
		
		// Refreshes the status notification from the last action and whether the day is in
		// progress.
		GeneralController.updateNotification(this, today.getLastAction(), today.isInProgress());
	}

	/**
	 * The whole SharedPreferences file named after the app is cleared before the day writes its
	 * data, so any other key kept in that file is removed. commit() writes synchronously.
	 */
	public static void saveTodayData(Context c, WorkedDay today) {
		SharedPreferences preferences = c.getSharedPreferences(c
				.getString(R.string.app_name), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		today.savePersistentData(editor);
		editor.commit();
	}

	/**
	 * v becomes the target slot only when it is a UserActionIconView. The onClick*Button handlers
	 * later close this dialog through cancelDialog and apply their type to that slot.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	void showAllUserActions(View v) {

		if (v instanceof UserActionIconView) {
			selectedActionView = (UserActionIconView) v;
		}


		// The chooser is built with currentState, which it receives along with the context.
		View view = UserActionIconView.createUserActionsView(null, v.getContext(), currentState);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view).setCancelable(true).setNegativeButton(
				R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the reference so cancelDialog does not cancel a dialog that is
						// already gone.
						currentDialog = null;

					}
				});
		currentDialog = builder.create();
		currentDialog.setTitle(getString(R.string.showAllUserActions));
		currentDialog.setIcon(R.drawable.ic_launcher);
		currentDialog.show();
	}


	/**
	 * A null view is ignored. A type without its own listener (for example working) sets a null
	 * click listener, which removes any earlier listener. The slot's type is saved by view id, and
	 * the slot's timer, if it exists yet, gets the new label, color and the day's total for that
	 * type.
	 */
	private void setActionButton(UserActionIconView v,
			ActionType type) {
	
		if (v != null) {
			View.OnClickListener listener = null;
			switch (type) {
			case coffeTime:
				listener = coffeeListener;
				break;
			case mealTime:
				listener = mealListener;
				break;
			case doctor:
				listener = doctorListener;
				break;
			case sports:
				listener = sportsListener;
				break;
			case traveling:
				listener = travelListener;
				break;
			default:
				break;
			}
			
			v.setUserActionState(type);
			v.setOnClickListener(listener);
			// Resetting the slot here means a later chooser pick does not reassign this slot
			// unless a new long press selects it.
			this.selectedActionView = null;			
			
			TaskTimer chrono = null;
			if (v.getId() == R.id.imgButtonAction1) {
				AppSettings.getInstance().setActionButton1State(type);
				chrono = action1Chrono;
			} else if (v.getId() == R.id.imgButtonAction2) {
				AppSettings.getInstance().setActionButton2State(type);
				chrono = action2Chrono;
			}
			
			if (chrono != null) {
				chrono.setName(getString(GeneralController.labelRes(type)));
				chrono.setColor(getStateColor(type));
				// When today is still null, as it is during onCreate, the timer starts from 0.
				chrono.setElapsedMillis(today != null ? today.getTimeOfType(type): 0);
				updateWorkedDayView();
			}
		}
	}

	/**
	 * The message is split on "/" into prefix, command, action type and optional extras. For
	 * example, prefix/action/working/P1/T1 records working on task T1 of project P1, and
	 * prefix/action/coffeTime/note records a break with comment "note". Fewer than three parts, a
	 * wrong prefix or command, an unknown type name (valueOf throws) or a null message all return
	 * false. It returns true once the prefix and command match, even when NFC is locked.
	 */
	private boolean processNfcMessage2(String message) {
		Log.d(tag, "processNfcMessage() message: " + (message != null ? message : "null"));
		try {
			String[] parsedMessage = message.split("/");
			if (parsedMessage.length > 2) {
				String prefix = parsedMessage[0];
				String command = parsedMessage[1];
				if ("jaldanor.workedTime".equals(prefix)
						&& "action".equals(command)) {
					ActionType state = ActionType.valueOf(ActionType.class,
							parsedMessage[2]);
					Task task = null;
					String comment = "";
					// A working message with exactly 5 parts carries a project and task. Any other
					// message with a fourth part uses that part as the comment, including a 4-part
					// working message; extra parts are ignored.
					if (parsedMessage.length > 3) {
						if (ActionType.working == state && parsedMessage.length == 5) {
							String projectId = parsedMessage[3];
							String taskId = parsedMessage[4];
							Project project = ProjectManager.getInstance()
									.getProject(projectId);
							// An unknown project id leaves task null, so the action is recorded
							// without a task.
							if (project != null) {
								task = project.getTask(taskId);
							}
						} else {
							comment = parsedMessage[3];
						}
					}

					if (AppSettings.getInstance().isNfcEnabled()) {
						// A 50 ms vibration confirms the tag was read. The action is recorded at
						// the current time with no offset, without the time picker.
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(50);

						requestedState = state;
						long elapsedMillis = 0;
						addActionWithTime(new Date(), elapsedMillis, task,
								comment);

						EasyTracker.getTracker().sendEvent("nfc", "action", state.toString(), 0L);
					} else{
						GeneralController.showNfcUnlockDialog(this);
						EasyTracker.getTracker().sendEvent("nfc", "action", "nfc_locked", 0L);					
					}
					
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(tag, "processNfcMessage() Error parsing action to a real state, "
					+ e.getMessage());
		}

		return false;
	}

	private void onWindowFocus() {

	}

	/**
	 * Every button is re-enabled and the work button gets back its normal image. The selected
	 * button is then disabled, except the work button, which stays enabled with the change-task
	 * image so pressing it again records a new working action. null leaves every button enabled.
	 */
	private void selectButton(View v) {
		for (View button : actionButtons ) {
			button.setEnabled(true);
			if (v != button) {
				if (button.getId() == R.id.imgButtonWork)
					((ImageButton)button).setImageDrawable(getResources().getDrawable(R.drawable.selector_work_button));
			}
		}
		if (v != null) {
			if (v.getId() != R.id.imgButtonWork) {
				v.setEnabled(false);
			} else {
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.selector_change_task_button));
			}
		} else {
			Log.d(tag, "selectedButton() receibes null parameter");
		}
	}

	/**
	 * The requested type is kept in a field because the time picker returns later through its
	 * listeners and performTimePickedAccepted.
	 */
	void startAction(ActionType requestedState) {
		Log.d(tag, "startAction()");
		this.requestedState = requestedState;
		Calendar now = Calendar.getInstance();
		boolean pickTime = AppSettings.getInstance().getPickTimeNewAction();
		
		int minute = now.get(Calendar.MINUTE);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		
		if (pickTime) {
			showTimePicker(minute, hour);
		} else {
			// Without the pick-time setting the action is stamped now with a zero offset.
			addActionWithTime(now.getTime(), 0, null, null);
		}
	}

	private void addActionWithTime(Date eventCalDate, long offsetMillis,
			Task task, String comment) {
		
		Log.d(tag, "addActionWithTime()");

		// Read before addAction so the check further down reflects the day's state before this
		// action.
		boolean todayIsFinishedBefore = today.isFinished();

		Calendar startCal = Calendar.getInstance();
	 	startCal.setTime(eventCalDate);
		
		currentState = requestedState;
		// Read before addAction so it holds the task of the previous working period, which is
		// offered as the default when choosing a project.
		Task lastWorkingTask = today.getLastWorkingTask();

		final UserAction action = today.addAction(startCal.getTime(), currentState);
		if (comment != null && comment.length() > 0) {
			action.setComment(comment);
		}
		
		// The display is redrawn before the end-day or task steps so the buttons and timers
		// already show the new state.
		updateDisplay(offsetMillis);
		
		if (ActionType.endDay == currentState) {
			selectButton(findViewById(R.id.imgButtonStop));
			onDayEnded();
		}
		else {
			if (ActionType.working == currentState) {
				// With no task given, the project chooser opens only when the pick-task setting is
				// on; otherwise the working action keeps no task.
				if (task == null) {
					if (AppSettings.getInstance().getPickTaskNewAction()) {
						ProjectManager.getInstance().selectProject(action, lastWorkingTask,
								this, true, new EntrySaveCallback(this, action), new TodayRefreshListener(this));
					}
				} else {
					action.setTask(task);
					updateWorkedDayView();
					saveTodayData(this, today);
				}

				// Starting work cancels notifications 2 and 3.
				NotificationsHelper.getInstance().cancelNotification(this, 2);
				NotificationsHelper.getInstance().cancelNotification(this, 3);
			}
			
			// When an action is added to a day that was already finished, the copy stored for its
			// effective start date is removed, and data is saved only if a copy was found.
			if (todayIsFinishedBefore) {
				if (DataManager.getInstance().removeWorkedDayOn(today.getEffectiveStartDate()))
					DataManager.getInstance().saveData();
				
			}
			
		}

		// run() is called directly, so the reminder logic runs on this thread before the final
		// save.
		new ReminderRunnable(this).run();

		// Saved last so the stored data includes the comment, the task and the state changes
		// above; the working-with-task branch also saves earlier.
		saveTodayData(this, today);
		
	}

	
	/**
	 * Shows the day's effective start date in long format, which can be an earlier date than the
	 * calendar date when a day is carried over.
	 */
	private void updateDateView() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);	
		Date date = today.getEffectiveStartDate();
		TextView textView = (TextView)findViewById(R.id.textViewDateToday);
		if (textView != null)
			textView.setText(df.format(date));
	}
	
	/**
	 * The dialog cannot be cancelled and has only the edit button, so the user must go through
	 * DailyEventsConfirmListener to leave it.
	 */
	private void showEndDayDialog() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String template = getString(R.string.EndingDayBefore);
		String msg = String.format(template,
				df.format(today.getEffectiveStartDate()));

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton(
				R.string.edit, new DailyEventsConfirmListener(this));

		final AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.EndDayDialogConf_Title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}

	/**
	 * In projects mode there is one entry per project of the day. Otherwise there are four fixed
	 * entries, plus one gap entry only for a finished day when gaps are shown: negative net time
	 * uses the missing-time label and zero or more uses the extra-time label. For example, -900000
	 * ms gives the missing-time entry.
	 */
	private ArrayList<Pair<String, Integer>> buildLegend() {
		ArrayList<Pair<String, Integer>> list  = new ArrayList<Pair<String, Integer>>();
		
		if (DisplayMode.projects == displayMode) {
			for (Project project : today.getProjects()) {
				list.add(new Pair<String, Integer>(project.getName(), project.getColor()));
			}
		} else {
			AppSettings settings  = AppSettings.getInstance();
			ActionType a1 = settings.getActionButton1State();
			ActionType a2 = settings.getActionButton2State();
			String action1Name = getString(GeneralController.labelRes(a1)).toLowerCase(Locale.getDefault());
			String action2Name = getString(GeneralController.labelRes(a2)).toLowerCase(Locale.getDefault());
			list.add(new Pair<String, Integer>(getString(R.string.worked), workingColor));
			list.add(new Pair<String, Integer>(action1Name, getStateColor(a1)));
			list.add(new Pair<String, Integer>(action2Name, getStateColor(a2)));
			list.add(new Pair<String, Integer>(getString(R.string.endDay), estimatedEndDayColor));
			
			if (today != null && AppSettings.getInstance().getShowGAPS()) {
				if (today.isFinished()) {
					
					if (today.getNetWorkedMillis() < 0)
						list.add(new Pair<String, Integer>(getString(R.string.noWorked), negativeGapColor));					
					else
						list.add(new Pair<String, Integer>(getString(R.string.extraWorked), positiveGapColor));										
				}
			}		
		}

		return list;
	}
	
	/**
	 * Does nothing when the chart view is missing from the layout. The legend and colors are set
	 * again on every call, so mode or slot changes appear after one call.
	 */
	final void updateWorkedDayView() {
		Log.d(tag, "updateWorkedDayView()");
		ArrayList<DayTimeSummary> values = null;
		WorkedDayView workedDayView = (WorkedDayView) findViewById(R.id.workedDayView);
		if (workedDayView != null) {
			values = today.buildTimeline(workingColor, coffeeTimeColor, mealTimeColor, positiveGapColor,
					negativeGapColor, estimatedEndDayColor, travelsColor, sportsColor, doctorColor, displayMode);

			// In normal mode only the "plus" details control shows; in any other mode only the
			// "less" control shows.
			if (values != null) {
				workedDayView.setWorkedDayValues(values);
				if (DisplayMode.normal == displayMode) {
					workedDayView.setDetailsLessVisible(false);
					workedDayView.setDetailsPlusVisible(true);
				} else {
					workedDayView.setDetailsLessVisible(true);
					workedDayView.setDetailsPlusVisible(false);	
				}
			}
			else {
				workedDayView.setWorkedDayValues(new ArrayList<DayTimeSummary>());
				
				String noDataMsg;
				if (today.isNormalDay()) {
					noDataMsg = getString(R.string.AnyUserAction);
				} else {
					String dayTypeName;
					if (today.isFestive())
						dayTypeName = getString(R.string.markAsFestive);
					else if (today.isCompensationDay())
						dayTypeName = getString(R.string.markAsCompensationDay);
					else
						dayTypeName = getString(R.string.markAsHoliday);
					
					// Adds the first letter of the localized day-type name in parentheses, for
					// example "Holiday (H)".
					noDataMsg = String.format("%s (%s)", dayTypeName, dayTypeName.charAt(0));
				}
				
				workedDayView.setNoDataMessage(noDataMsg);
				

				// With no data both details controls are hidden, so the display mode cannot be
				// toggled.
				workedDayView.setDetailsLessVisible(false);
				workedDayView.setDetailsPlusVisible(false);
					
			}
			
			
			ThemeResources t = ThemeResources.getInstance();
			// Color.parseColor throws IllegalArgumentException if the string resource is not a
			// valid color text.
			int iSubControlColor = Color.parseColor(getString(t.getControlBackgroundColor()));
			int iSubControlTextColor = Color.parseColor(getString(R.string.controlTextColorStr));
			
			workedDayView.setColors(iSubControlColor, iSubControlTextColor);
			
			workedDayView.setLegend(buildLegend());		
			workedDayView.invalidate();

		}
	}

	/**
	 * Returns true only when a dialog was open and has now been cancelled.
	 */
	private boolean cancelDialog() {
		boolean dialogClosed = currentDialog != null;
		if (dialogClosed) {
			currentDialog.cancel();
			currentDialog = null;		
		}
		return dialogClosed;
	}

	final void performTimePickedAccepted() {
		Log.d(tag, "performTimePickedAcepted() TimePickDialog");
		// Cleared first, so the flag is false for the rest of this method's handling of the picked
		// time.
		timePickerAllowed = false;

		Calendar actual = Calendar.getInstance();
		
		// Starts from the current date with the picked hour and minute, with seconds and
		// milliseconds set to zero.
		Calendar dayCal = Calendar.getInstance();
		dayCal.set(Calendar.HOUR_OF_DAY, pickedHour);
		dayCal.set(Calendar.MINUTE, pickedMinute);
		dayCal.set(Calendar.SECOND, 0);
		dayCal.set(Calendar.MILLISECOND, 0);
		
		// a picked time up to 59 seconds ahead of now is still accepted
		long diffValue = actual.getTimeInMillis() - dayCal.getTimeInMillis();
		boolean sameDayTime = diffValue > (-1000 * 59);
		
		boolean todayDate =  CalendarHelper.isDateToday(today.getEffectiveStartDate());		
		// For a carried-over day the time is placed on the day's start date. If that time is not
		// more than 59 s ahead of now, it is moved one day forward. For example, a day started
		// yesterday at 22:00, picking 00:45 at 01:30 gives today 00:45 with a 45-minute offset.
		if (!todayDate) {
			dayCal.setTime(today.getEffectiveStartDate());
			dayCal.set(Calendar.HOUR_OF_DAY, pickedHour);
			dayCal.set(Calendar.MINUTE, pickedMinute);
			
			if (sameDayTime) {
				dayCal.add(Calendar.DAY_OF_YEAR, 1);				
				diffValue = actual.getTimeInMillis() - dayCal.getTimeInMillis();
				sameDayTime = diffValue > (-1000 * 59);
				
			}
		}
		
		// A carried-over day always passes this first check; a current day passes only when the
		// picked time is not in the future.
		int pauseOk = sameDayTime || !todayDate ? 1 : 0;
		
		if (pauseOk == 1) {
			if (today.getLastAction() != null) {
				
				Calendar lastUserActionCal = Calendar.getInstance();
				lastUserActionCal.setTime(today.getLastAction().getTime());
							
				// A time more than 59 s before the last action is rejected. For example, a last
				// action at 9:05 and a pick of 9:00 differ by -5 minutes, and the toast shows
				// "9:05".
				boolean canReceivePause  = (dayCal.getTimeInMillis() - lastUserActionCal.getTimeInMillis() < -1000 * 59) == false;
				if (!canReceivePause) {					
					String template = getString(R.string.TimePickedInvalid_LastUserAction);
					String msg = String.format("%s %d:%02d", template, lastUserActionCal.get(Calendar.HOUR_OF_DAY), lastUserActionCal.get(Calendar.MINUTE));
					Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
					toast.show();
					pauseOk = 0;		
					
				} else {
					addActionWithTime(dayCal.getTime(), diffValue, null, null);
				}
			}
			else {
				addActionWithTime(dayCal.getTime(), diffValue, null, null);
			}

		} else {
			Toast.makeText(this, R.string.TimePickedInvalid_Actual, Toast.LENGTH_LONG).show();
			pauseOk = 0;
		}

		// After any rejection the picker opens again at the current time so the user can choose
		// another time.
		if (pauseOk == 0) {
			showTimePicker(actual.get(Calendar.MINUTE), actual.get(Calendar.HOUR_OF_DAY));
		}
		
	}

	/**
	 * Opens the activity that lists the day's events.
	 */
	final void openEvents() {
		Intent intent = new Intent(this, DayEventsActivity.class);
		startActivity(intent);	
	}
	
	/**
	 * The message includes the last export date as text; the positive button goes to
	 * BackupPreferenceClickListener.
	 */
	private void showBackupDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reminder);
		String message = String.format(
					getString(R.string.exportDataDescription), 
					AppSettings.getInstance().getLastExportDateText());
		
		builder.setMessage(message);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(R.string.backup, new BackupPreferenceClickListener(this));
		builder.setNegativeButton(R.string.cameBack, new NoActionDialogListener(this));
		
		AlertDialog ad = builder.create();
		ad.show();
		
	}
	
	/**
	 * Shown when the wifi service is asked to start with no zones defined; the positive button
	 * leads to the wifi zone settings.
	 */
	private void showNoWifiZonesDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.infoWifiZonesDetectionService);
		
		builder.setMessage(R.string.noWifiZonesCreated);
		builder.setIcon(R.drawable.ic_wifi_on);
		builder.setPositiveButton(R.string.wifiZonesPreferences, new WifiZonesClickListener(this));
		builder.setNegativeButton(R.string.cameBack, new NoWifiZonesBackListener(this));
		
		AlertDialog ad = builder.create();
		ad.show();
		
	}
	
	
	/**
	 * The positive button is the "don't remind again" choice, handled by DisableStatusListener.
	 */
	private void showWifiBatteryDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.infoWifiZonesDetectionService);
		
		builder.setMessage(R.string.infoWifiBatteryLeekMessage);
		builder.setIcon(R.drawable.ic_wifi_on);
		builder.setPositiveButton(R.string.notRememberAgain, new DisableStatusListener(this));
		builder.setNegativeButton(R.string.accept, new WifiBatteryAcceptListener(this));
		
		AlertDialog ad = builder.create();
		ad.show();
		
	}
	
	
	/**
	 * Keeps the wifi button's background in step with WifiService.isRunning() on each redraw.
	 */
	private void updateWifiButton() {
		Button wifiButton = (Button)findViewById(R.id.buttonWifi);
		if (WifiService.isRunning()) {
			wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_wifi_on));
		} else {
			wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_wifi_off));
		}		
	}
	
	/**
	 * Any type without its own case, such as working, endDay or unknown, falls back to
	 * workingColor.
	 */
	public int getStateColor(ActionType type) {
		int color;
		switch (type) {
		case coffeTime:
			color = coffeeTimeColor;
			break;					
		case mealTime:
			color = mealTimeColor;
			break;
		case doctor:
			color = doctorColor;
			break;
		case sports:
			color = sportsColor;
			break;
		case traveling:
			color = travelsColor;
			break;
		default:
			color = workingColor;
			break;
		}
		
		return color;
	}
	
	public void onDayEnded() {
		
		// Saving runs on its own thread so the UI thread only waits for it when a backup needs the
		// saved file.
		Thread saveThread = new Thread(new SaveRunnable(this));
		saveThread.start();
		
		// count keeps the value from before the increment, and the backup prompt below uses it.
		int count = AppSettings.getInstance().getDaysFinishedCount();
		AppSettings.getInstance().setDaysFinishedCount(count + 1);

		boolean backupAuto = AppSettings.getInstance().getBackupAuto();
		
		if (backupAuto) {
			// The backup uploads the data file once it is saved
			try {
				saveThread.join();
			} catch (InterruptedException e) {
				Log.w(tag, "onDayEnded() " + e);
			}
			GeneralController.autoSaveBackup(this);
			
		} else {
			
			Calendar lastExportDate = AppSettings.getInstance().getLastExportDate();
			int daysCount = DataManager.getInstance().countDaysSince(lastExportDate);
			
			// Without automatic backup, the reminder appears when more than 4 days have passed
			// since the last export and the earlier count is a multiple of 4. For example, count 8
			// with 6 days shows it, and count 0 also qualifies.
			if (daysCount > 4 && count % 4 == 0) {
				showBackupDialog();
			}
		
		}
		
		Date switchOff = AppSettings.getInstance().getSwitchWifiOffTime();
		// The wifi service stops when it is running and its switch-off time is not after now.
		if (WifiService.isRunning() && switchOff != null && !CalendarHelper.isTimeAfterNow(switchOff)) {
			WifiService.stopWifiService(this);
		}
		
		// Ending the day cancels notifications 1, 2 and 3.
		NotificationsHelper.getInstance().cancelNotification(this, 1);
		NotificationsHelper.getInstance().cancelNotification(this, 2);
		NotificationsHelper.getInstance().cancelNotification(this, 3);
		
		EasyTracker.getTracker().sendEvent("ui_iteration", "button_press", "endDay",
				Long.valueOf(DataManager.getInstance().getWorkedDaysCount()));		
	}
	
	/**
	 * This and the other action handlers close the chooser, apply their type to the selected slot
	 * (nothing happens when none is selected) and start the action unless it is already the
	 * current state.
	 */
	public void onClickBreakButton(View v) {
		Log.d(tag, "OnClickBreakButton()");
		cancelDialog();
		setActionButton(selectedActionView,
				ActionType.coffeTime);
		if (currentState != ActionType.coffeTime)
			startAction(ActionType.coffeTime);
	}
	
	/**
	 * Applies the same close, assign and start steps as the break handler, for doctor.
	 */
	public void onClickDoctorButton(View v) {
		Log.d(tag, "OnClickBreakButton()");
		cancelDialog();
		setActionButton(selectedActionView,
				ActionType.doctor);
		if (currentState != ActionType.doctor)
			startAction(ActionType.doctor);
	}

	public void onClickEventsButton(View v) {
		Log.d(tag, "onClickEventsButton(View)");
		
		openEvents();
	}

	/**
	 * Opens the report activity with a fade transition.
	 */
	public void onClickInformButton (View v) {
		Log.d(tag, "OnClickInformButton(): efectuado");
		
		Intent i  = new Intent (v.getContext(), InformActivity.class);
		startActivity(i );
		overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
	}	

	/**
	 * Applies the same steps for a meal.
	 */
	public void onClickMealButton(View v) {
		Log.d(tag, "OnClickMealButton()");
		cancelDialog();
		setActionButton(selectedActionView,
				ActionType.mealTime);
		if (currentState != ActionType.mealTime)
			startAction(ActionType.mealTime);
	}
	
	/**
	 * Applies the same steps for sports.
	 */
	public void onClickSportsButton(View v) {
		Log.d(tag, "OnClickBreakButton()");
		cancelDialog();
		setActionButton(selectedActionView,
				ActionType.sports);
		if (currentState != ActionType.sports)
			startAction(ActionType.sports);
	}
	
	/**
	 * Does nothing once the day has ended. The confirmation cannot be cancelled by tapping
	 * outside, and the positive button goes to EndDayConfirmListener.
	 */
	public void onClickStopButton(View v) {
		Log.d(tag, "OnClickStopButton()");
		
		if (currentState != ActionType.endDay) {
			AlertDialog.Builder message = new AlertDialog.Builder(this);
			message.setMessage(
					getString(R.string.EndDayDialogConf_Message))
					.setCancelable(false)
					.setPositiveButton(R.string.ending, new EndDayConfirmListener(this))
					.setNegativeButton(R.string.cameBack, new CancelButtonListener(this));

			AlertDialog alert = message.create();
			alert.setTitle(
					getString(R.string.EndDayDialogConf_Title));
			alert.setIcon(R.drawable.ic_end_day);
			alert.show();
		}
	}
	
	/**
	 * Besides the common steps, it passes the clicked view to selectButton, which re-enables the
	 * four buttons and disables that view.
	 */
	public void onClickTravelButton(View v) {
		Log.d(tag, "OnClickBreakButton()");
		cancelDialog();
		setActionButton(selectedActionView,
				ActionType.traveling);
		if (currentState != ActionType.traveling)
			startAction(ActionType.traveling);
		selectButton(v);
	}					

	/**
	 * Toggles the service. The battery reminder dialog is only informative, since the service
	 * starts anyway; with no zones the service is not started and the zones dialog is shown.
	 */
	public void onClickWifiButton(View v) {
		Log.d(tag, "onClickWifiButton()");
		Button wifiButton = (Button)v;
		if (WifiService.isRunning()) {
			WifiService.stopWifiService(this);
			wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_wifi_off));
			
		} else {
			int zonas = WifiZoneManager.getInstance().getZoneCount();
			if (zonas > 0) {
				if (AppSettings.getInstance().getRemindWifiBatteryLeak()) 
					showWifiBatteryDialog();
				
				WifiService.startWifiService(this);
				wifiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_wifi_on));		
				
			} else {
				showNoWifiZonesDialog();				
			}
		}
		
	}
	
	/**
	 * Unlike the other action handlers there is no check against currentState, so pressing it
	 * while working records a new working action.
	 */
	public void onClickWorkButton(View v) {
		Log.d(tag, "OnClickWorkButton()");
		startAction(ActionType.working);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Saves before the activity leaves the foreground so no recorded action is lost.
	 */
	@Override
	protected void onPause() {

		saveTodayData(this, today);
		super.onPause();
	}

	/**
	 * Marks the return from stopped so the next onStart keeps the in-memory day.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(tag, "onRestart()");
		restarting = true;
	}

	/**
	 * A day that is not in progress and whose calendar date is not today is handed to DataManager
	 * and replaced by a fresh day. Otherwise an unfinished day passes the time since its last
	 * action to updateDisplay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		long elapsedTime = 0;		
		if (today != null && !today.isInProgress() && !CalendarHelper.isToday(today.getDateCalendar())) {
			DataManager.getInstance().addWorkedDay(today);
			today = DataManager.getInstance().newTodayWorkedDay(this);
			currentState = today.getLastActionType();
			
		} else {
			if (!today.isFinished()) {
				elapsedTime = today.getElapsedSinceLastAction();
			}
		}

		updateDisplay(elapsedTime);
		
		NotificationsHelper.getInstance().cancelNotification(this, 4);

		// onNewIntent calls setIntent, so this reads the latest intent.
		Intent originalIntent = getIntent();
		Bundle extras = originalIntent.getExtras();
		
		// Once processed, the NFC extra is replaced by "" so a later resume with the same intent
		// does not record the action again.
		String action = (extras != null) ? extras.getString("EXTRA_NFC_MESSAGE") : null;
		if (action != null && !action.equals("")) {
			 processNfcMessage2 (action);
			 originalIntent.putExtra ("EXTRA_NFC_MESSAGE", "");
		}
	}

	/**
	 * Stored data is reloaded only on a fresh start of an unfinished day. If loading fails, a new
	 * day is created.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		updateDateView();
		Log.d(tag, "onStart()");

		if (restarting) {
			Log.d(tag, "onStart(): restarting");
			restarting = false;
			
		} else {
			if (!today.isFinished()) {
				SharedPreferences s = this.getSharedPreferences(getString(R.string.app_name),
						Context.MODE_PRIVATE);			
			
				if (!today.loadPersistentData(s)) {
					today = DataManager.getInstance().newTodayWorkedDay(this);
					Log.d(tag, "onStart(): Today data not loaded ok (_today.LoadPersistentData() returns false)");				
				} else {
					// A loaded day from an earlier date that is still in progress is kept, and the
					// end-day dialog appears only if it began yesterday; a day not in progress is
					// replaced by a new one.
					if (!CalendarHelper.isDateToday(today.getEffectiveStartDate())) {
						if (!today.isFinished() && today.isInProgress()) {
							if (CalendarHelper.isYesterday(today.getEffectiveStartDate()))
								showEndDayDialog();
						} else {
							today = DataManager.getInstance().newTodayWorkedDay(this);
						}
					}
				}
				currentState = today.getLastActionType();	
			}
			
			// The wifi switch-on and switch-off alarms are scheduled from the saved times on each
			// fresh start.
			WifiService.scheduleSwitchAlarm(this, AutoSwithOnBroadcastReceiver.class, AppSettings.getInstance().getSwitchWifiOnTime());
			
			WifiService.scheduleSwitchAlarm(this, AutoSwithOffEndDayBroadcastReceiver.class, AppSettings.getInstance().getSwitchWifiOffTime());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			onWindowFocus();
		}
	}

	/**
	 * Reloads the day and the elapsed time on the calling thread and posts only the redraw to the
	 * UI thread. AlarmsUpdateRunnable also runs on the calling thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.d(tag, "update()");
		this.today = DataManager.getInstance().getTodayWorkedDay(null);
		this.currentState = today.getLastActionType();
		final long sinceLastAction = today.getElapsedSinceLastAction();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateDisplay(sinceLastAction);
			}
		});

		new AlarmsUpdateRunnable(this).run();
	}

}
