/*
 * Shows one event of a day as a row with a time button, an action icon, a description and a
 * task/comment line, and turns taps on them into dialogs and DayEventListener callbacks. One of
 * two setters fills the row: setEventWithActions for an editable row backed by parallel action,
 * color and icon arrays, or setEvent for a read-only row that hides the buttons. The listener
 * classes in this package keep a reference to the view and read or write its package-private
 * fields (time, action, actions, listener, taskView) directly. Every callback reports the view's
 * child index minus one.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;

public class DayEventView extends RelativeLayout {
	TextView descriptionView;
	ImageButton actionButton, removeActionButton;
	TextView taskView;
	Button timeButton;

	Date time;
	String action;
	/**
	 * Names offered in the action picker: actions[i] pairs with actionColors[i] and with
	 * actionIcons[i + 1]. The array is empty after construction and null after setEvent.
	 */
	String[] actions;
	private String pickerTitle;

	private int[] actionColors;
	private StateListDrawable[] actionIcons;
	DayEventListener listener;

	public DayEventView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Stores the given arrays as references and refreshes every child view from them. The color
	 * and icon lookups need actionsColors to be non-empty and as long as actions.
	 */
	public void setEventWithActions(Date time, String action, String comment,
			String hint, int[] actionsColors, String[] actions,
			StateListDrawable[] actionIcons) {

		this.time = time;
		this.action = action;
		this.actions = actions;
		this.actionIcons=actionIcons;
		this.actionColors = actionsColors;
		this.updateTimeText();
		this.actionButton.setContentDescription(action);
		this.descriptionView.setSingleLine(true);
		this.descriptionView.setText(action);
		this.taskView.setSingleLine(true);
		this.taskView.setText(comment);
		this.taskView.setHint(hint);

		updateActionIcon();
		this.setColorText(getActionColor());
		this.invalidate();
		// The action counts as new when no entry equals it (a null action is always new). A new
		// action with a time opens the non-cancelable picker at once, so a known action must be
		// chosen.
		boolean isNew = true;
		for (String known : actions) {
			if (known.equals(action)) {
				isNew = false;
				break;
			}
		}
		if (isNew && time != null)
			showActionPicker();
	}

	/**
	 * Read-only variant: clears the three arrays, centers both text lines, hides the time, remove
	 * and action buttons, and tints everything with the single given color. With actions null,
	 * TaskClickListener opens the comment dialog for this row.
	 */
	public void setEvent(Date time, String action, String comment, String hint,
			int actionColor) {
		this.time = time;
		this.action = action;
		this.actions=null;
		this.actionIcons=null;
		this.actionColors=null;
		
		this.updateTimeText();
		this.actionButton.setContentDescription(action);
		this.descriptionView.setSingleLine(true);
		this.descriptionView.setText(action);
		this.descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.taskView.setSingleLine(true);
		this.taskView.setText(comment);
		this.taskView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.taskView.setHint(hint);
		timeButton.setVisibility(View.GONE);
		removeActionButton.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		this.setColorText(actionColor);
		this.invalidate();
	}

	/**
	 * Returns the color at the index of the current action, falling back to actionColors[0] when
	 * nothing matches. For example, actions {A, B} with colors {red, blue} and action B gives
	 * blue. An unknown action C gives red.
	 */
	public int getActionColor() {
		int actionColor = actionColors[0];
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].equals(action)) {
				actionColor = actionColors[i];
				break;
			}
		}
		return actionColor;
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// An empty array lets showActionPicker loop safely before a setter supplies the real
		// actions.
		actions = new String[0];
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.day_event_control, this, true);
		timeButton = (Button) findViewById(R.id.dec_ButtonTime);
		actionButton = (ImageButton) findViewById(R.id.dec_imageButtonAction);
		removeActionButton = (ImageButton) findViewById(R.id.dec_imageButtonRemoveActtion);
		descriptionView = (TextView) findViewById(R.id.dec_TextViewDescription);
		taskView = (TextView) findViewById(R.id.dec_TextViewTask);

		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		taskView.setEllipsize(TextUtils.TruncateAt.END);
		View mainLayout = findViewById(R.id.dec_RelativeLayoutMain);
		// The theme background is applied only when the inflated layout contains this id.
		if (mainLayout != null) {
			mainLayout.setBackgroundResource(ThemeResources.getInstance()
					.getRoundBorderBackground());
		}
		setClickListeners();
	}

	/**
	 * Hides the time button when there is no time. Otherwise it shows 24-hour zero-padded HH:mm,
	 * e.g. 9:05 in the morning shows "09:05" and 14:07 shows "14:07".
	 */
	final void updateTimeText() {
		if (time == null)
			timeButton.setVisibility(View.GONE);
		else {
			Calendar date = Calendar.getInstance();
			date.setTime(time);
			String timeText = String.format(Locale.getDefault(),"%02d:%02d",
					date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
			timeButton.setText(timeText);
		}
	}

	private void setClickListeners() {
		timeButton.setOnClickListener(new TimeButtonClickListener(this));
		taskView.setOnClickListener(new TaskClickListener(this));
		actionButton.setOnClickListener(new ActionIconClickListener(this));
		removeActionButton.setOnClickListener(new DayEventRemoveClickListener(this));
	}

	/**
	 * Opens a 24-hour picker seeded with the current hour and minute. The result reaches
	 * TimeSetHandler through timeSetListener. There is nothing to edit without a time, so it
	 * returns early.
	 */
	final void showTimePicker() {
		if (time == null)
			return;
		Calendar date = Calendar.getInstance();
		date.setTime(time);
		TimePickerDialog timePicker = new TimePickerDialog(this.getContext(),
				timeSetListener, date.get(Calendar.HOUR_OF_DAY),
				date.get(Calendar.MINUTE), true);
		timePicker.show();

	}

	/**
	 * Finds the index of the current action to preselect it; i ends at actions.length when nothing
	 * matches. Skipping null entries keeps the comparison from throwing.
	 */
	final void showActionPicker() {
		int i = 0;
		for (; i < actions.length; i++) {
			if (actions[i] != null && actions[i].equals(action))
				break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(pickerTitle);
		// Not cancelable, so the dialog closes only through a choice. ActionChoiceListener applies
		// the choice via setNewAction and then cancels the dialog.
		builder.setCancelable(false);
		builder.setSingleChoiceItems(actions, i, actionClickListener);

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds a dialog around a fresh CommentEditView, prefilled with the current task text and
	 * titled "time - label". The label is the dayStarted string at position 0 and the action
	 * otherwise. For example, 08:30 at position 0 gives "08:30 - " plus that string; with no time
	 * the title starts with " - ". Saving goes through CommentSavedListener.
	 */
	final void showCommentDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		CommentEditView comment = new CommentEditView(getContext());
		String time = "";
		if (this.time != null) {
			Calendar date = Calendar.getInstance();
			date.setTime(this.time);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
			time = dateFormatter.format(date.getTime());
		}
		comment.setContent(String.format(Locale.getDefault(),"%s - %s", time, (position == 0) ? getContext().getString(R.string.dayStarted) : action),
						taskView.getText().toString());
		builder.setView(comment);
		builder.setPositiveButton(R.string.insertComment,new CommentSavedListener(this, comment));
		builder.setNegativeButton(R.string.cancel, new CommentCancelListener(this));
		builder.show();
	}

	/**
	 * Child index in the parent, or -1 when detached. The cast assumes the parent is a ViewGroup.
	 */
	final int getPositionInParent() {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null)
			return parent.indexOfChild(this);
		else
			return -1;
	}

	/**
	 * Acts only when the picked action differs from the current one. It then updates the
	 * description, icon and color, clears the task text and notifies the listener with the new
	 * action.
	 */
	final void setNewAction(int which) {
		if (!actions[which].equals(action)) {
			String old = action;
			// The set is taken before action is replaced, so the old value can be checked
			// afterwards. An old action outside the known list (a new event) is followed by the
			// time picker.
			Set<String> actionSet = new HashSet<String>(Arrays.asList(actions));
			action = actions[which];
			actionButton.setContentDescription(action);
			descriptionView.setText(action);
			updateActionIcon();
			taskView.setText("");
			setColorText(getActionColor());
			if (listener != null)
				listener.onActionChanged(getPositionInParent() - 1, action);
			if (!actionSet.contains(old))
				showTimePicker();
		}
	}

	/**
	 * Icons are offset by one from actions: actionIcons[0] is the fallback for an unmatched
	 * action, and actionIcons[i + 1] belongs to actions[i]. For example, actions {A, B} with icons
	 * {def, a, b} gives b for action B. With only {def, a}, B gets no icon, and the current image
	 * is left as it is. Nothing happens while the arrays are null (read-only rows).
	 */
	private void updateActionIcon() {
		StateListDrawable icon = null;
		
		if(actionIcons!=null && actions!=null){
			icon = actionIcons[0];
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].equals(action)) {
					if ((actionIcons.length) > (i + 1))
						icon = actionIcons[i + 1];
					else
						icon = null;
					break;
				}
			}
			if (icon != null) {
				// Builds a separate drawable from the shared constant state, so rows using the
				// same array do not share one Drawable object.
				actionButton.setImageDrawable(icon.getConstantState().newDrawable());
			}
		}
	}

	/**
	 * One time-set handler serves every time picker this view opens and writes the result back
	 * into time.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetHandler(this);

	public void setColorText(int color) {
		timeButton.setTextColor(color);
		descriptionView.setTextColor(color);
		taskView.setTextColor(color);
		taskView.setHintTextColor(color);
	}

	/**
	 * One choice listener serves every action picker this view opens.
	 */
	private DialogInterface.OnClickListener actionClickListener = new ActionChoiceListener(this);

	public void setOnDayEventListener(DayEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Also installs the listener on the clickable children, because touches they handle would not
	 * reach this row's own listener.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		actionButton.setOnTouchListener(listener);
		timeButton.setOnTouchListener(listener);
		taskView.setOnTouchListener(listener);
		super.setOnTouchListener(listener);
	}

	/**
	 * Shows or hides the task line and moves the time and description between the top edge and the
	 * vertical center. addRule with 0 removes a rule and with 1 sets it, so only one of the two
	 * rules applies at a time. INVISIBLE keeps the task line's space in the layout.
	 */
	public void setShowDescription(boolean showDescription) {
		if (showDescription) {
			taskView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeButton
					.getLayoutParams();
			timeParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			timeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			timeButton.setLayoutParams(timeParams);

			RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) descriptionView
					.getLayoutParams();
			actionParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			actionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			descriptionView.setLayoutParams(actionParams);

		} else {
			taskView.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeButton
					.getLayoutParams();
			timeParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			timeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			timeButton.setLayoutParams(timeParams);

			RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) descriptionView
					.getLayoutParams();
			actionParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			actionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			descriptionView.setLayoutParams(actionParams);

		}
	}
	/**
	 * Title used by showActionPicker. It must be set before the picker opens to appear there.
	 */
	public void setTitleEventsPicker(String pickerTitle) {
		this.pickerTitle=pickerTitle;
	}
	
}
