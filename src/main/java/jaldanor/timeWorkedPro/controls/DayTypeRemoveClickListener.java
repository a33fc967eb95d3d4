package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Action to execute when the user clicks in the delete button of a day type. */
class DayTypeRemoveClickListener implements View.OnClickListener 
{
	final DayTypeView owner;

	/** Creates a new instance of the specified class.
	  * @param parent Day type view that assigns the listener for remove clicks. */
	DayTypeRemoveClickListener(DayTypeView parent) { owner = parent; }

	@Override
	public void onClick(View view) 
	{
		// Without a listener the click is ignored.
		if (owner.listener != null)
			owner.listener.onRemoveClicked();
}}
