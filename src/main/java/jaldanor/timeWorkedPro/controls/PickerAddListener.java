package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Action called when the button to add a new element to a picker list is clicked. */
class PickerAddListener implements View.OnClickListener
{
	final PickerListView owner;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the picker list view which has the button which fires this callback. */
	PickerAddListener(PickerListView parent) { owner = parent; }

	/**
	 * The click adds nothing itself. Any new item has to come from the listener, for example
	 * through addItem.
	 */
	@Override
	public void onClick(View view) 
	{
		if (owner.listener != null)
			owner.listener.onAddClicked();
}}
