package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DayTypeListener;
import jaldanor.timeWorkedPro.controls.SpinnerButton;

class AddEventSpinnerListener implements DayTypeListener
{
	final DayEventsActivity activity;
	final String eventName;

	AddEventSpinnerListener(DayEventsActivity activity, String eventName)
	{
		this.activity = activity;
		this.eventName = eventName;
	}

	@Override
	public void onDescriptionClicked()
	{
		final SpinnerButton startEventButton = (SpinnerButton) activity.findViewById(R.id.TEA_spinnerAddEvent);
		if (startEventButton != null)
			startEventButton.selectItem(eventName);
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
