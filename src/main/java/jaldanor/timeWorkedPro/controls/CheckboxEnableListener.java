package jaldanor.timeWorkedPro.controls;

import android.widget.CompoundButton;

/** Listener when a change is done in the checkbox that defines if is configured to export 
  * invoices. */
class CheckboxEnableListener implements CompoundButton.OnCheckedChangeListener 
{
	final ExportInformLayout owner;
	
	/** Creates a new instance of the specified class.
	  * @param parent Instance of the type which encapsulates the checkbox that defines if is
	  * configured to export invoices. */
	CheckboxEnableListener(ExportInformLayout parent) { owner = parent; }
	
	/**
	 * Unchecking the invoices box clears the hours box before disabling it, so a disabled hours
	 * option never stays checked. Checking only re-enables it and keeps its value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// The dependant checkbox is enabled or disabled depending of the invoices checkbox.
		// - If invoices are not exported, hours cannot be exported either.
		// - If invoices are exported, hours can be exported or not.
		if (isChecked == false)
		{	owner.timeCheck.setChecked(false);
			owner.timeCheck.setEnabled(false);
		}
		else
			owner.timeCheck.setEnabled(true);
	}
}
