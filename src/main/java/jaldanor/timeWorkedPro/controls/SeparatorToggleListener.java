package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Listener when it is pressed the button to change the separator that is being used in CSV reports. */
class SeparatorToggleListener implements View.OnClickListener 
{
	final ExportInformLayout owner;
	final String label;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the type which encapsulates the button which changes the 
	  * separator character.
	  * @param text Base text that will be shown in the button, previous to the separator 
	  * character. */
	SeparatorToggleListener(ExportInformLayout parent, String text) 
	{ owner = parent; label = text; 
	}

	/**
	 * The separator only alternates between ';' and ','; any other value becomes ';' on the first
	 * click. The label shows it in brackets after the base text.
	 */
	@Override	
	public void onClick(View v) 
	{
		// The used separator is toggled.
		owner.separator = (owner.separator == ';') ? ',' : ';';
		// The label of the button is updated.
		owner.separatorButton.setText(String.format("%s  [ %c ]", label, owner.separator));
	} 
}
