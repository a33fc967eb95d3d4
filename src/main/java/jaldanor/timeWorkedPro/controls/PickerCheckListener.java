package jaldanor.timeWorkedPro.controls;

import android.widget.CompoundButton;

/** Action when the question check box is changed. */
class PickerCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final PickerListView owner;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the control PickerListView that is listened to changes 
	  * in their check. */ 
	PickerCheckListener(PickerListView parent) { owner = parent; }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// The owner's flag is updated before notifying, so a later refreshItems rebuilds the
		// checkbox with this value even without a listener.
		owner.checked = isChecked;
		if (owner.listener != null) 
			owner.listener.onCheckChanged(isChecked);
}}
