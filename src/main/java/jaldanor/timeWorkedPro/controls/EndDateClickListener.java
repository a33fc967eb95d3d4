package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Listener when button to pick in the ending date of the filtering is clicked. */
class EndDateClickListener implements View.OnClickListener 
{
	final ExportInformLayout owner;
	
	/** Creates a new instance of the specified class.
	  * @param parent Instance of the class which encapsulates the button that launches the 
	  * date picker.
	  */ 
	EndDateClickListener(ExportInformLayout parent) { owner = parent; }
	
	/**
	 * The picker opens at the current end date, and a new picked listener is made for each click.
	 */
	@Override	
	public void onClick(View v) 
	{ owner.showDatePicker(owner.dateUntil, new EndDatePickedListener(this)); 
	} 
}
