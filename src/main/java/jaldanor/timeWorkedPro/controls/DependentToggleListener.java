package jaldanor.timeWorkedPro.controls;

import android.widget.CompoundButton;

/** Listener when a change is done in the checkbox that defines if is configured to export by hours. */
class DependentToggleListener implements CompoundButton.OnCheckedChangeListener 
{
	final ExportInformLayout owner;
	
	/** Creates a new instance of the specified class.
	  * @param parent Instance of the type which encapsulates the checkbox that defines if is 
	  * configured to export by hours. */
	DependentToggleListener(ExportInformLayout parent) { owner = parent; }
	
	/**
	 * Turning hours off clears and disables the tasks, fase and price boxes, so none stays checked
	 * while disabled. Turning it on only re-enables them and keeps their current values.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// The dependant checkboxes are enabled and disabled depending of the hours checkbox.
		// If the hours are not exported, we cannot export the other information either.
		if (isChecked == false)
		{	owner.tasksCheck.setChecked(false);
			owner.tasksCheck.setEnabled(false);
			owner.faseCheck.setChecked(false);
			owner.faseCheck.setEnabled(false);
			owner.priceCheck.setChecked(false);
			owner.priceCheck.setEnabled(false);
		}
		else
		{	// The dependant checkboxes are enabled.
			owner.tasksCheck.setEnabled(true);
			owner.faseCheck.setEnabled(true);
			owner.priceCheck.setEnabled(true);
	}	}
}
