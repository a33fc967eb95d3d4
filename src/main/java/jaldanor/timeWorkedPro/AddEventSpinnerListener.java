/*
 * Reacts to the day-type header control for the shown day. A description click selects this
 * listener's label in the add-event spinner, if the spinner is present. A saved comment is stored
 * on the day. Removal resets the day and redraws the screen. Both the comment and the removal flag
 * the activity's data as changed.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DayTypeListener;
import jaldanor.timeWorkedPro.controls.SpinnerButton;

class AddEventSpinnerListener implements DayTypeListener
{
	final DayEventsActivity activity;
	final String dayTypeLabel;

	AddEventSpinnerListener(DayEventsActivity activity, String dayTypeLabel)
	{
		this.activity = activity;
		this.dayTypeLabel = dayTypeLabel;
	}

	@Override
	public void onDescriptionClicked()
	{
		final SpinnerButton addEventButton = (SpinnerButton) activity.findViewById(R.id.TEA_spinnerAddEvent);
		if (addEventButton != null)
			addEventButton.selectItem(dayTypeLabel);
	}

	@Override
	public void onCommentSaved(String comments)
	{
		activity.workedDay.setComment(comments);
		DayEventsActivity.setDataChanged(activity, true);
	}

	@Override
	public void onRemoveClicked()
	{
		activity.workedDay.reset();
		DayEventsActivity.setDataChanged(activity, true);
		activity.resetDay();
		activity.refreshView();
	}
}
