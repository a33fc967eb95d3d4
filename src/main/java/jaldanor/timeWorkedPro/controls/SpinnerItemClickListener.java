package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

/** Action called when an item is selected from the list of a spinner button. */
class SpinnerItemClickListener implements DialogInterface.OnClickListener
{
	final SpinnerButton owner;
	
	/** Creates a new instance of the specified class.
	  * @param parent Instace of the spinner button which owns the listener. */
	SpinnerItemClickListener(SpinnerButton parent) { owner = parent; }

	/**
	 * which indexes owner.items, so it must follow the order the dialog list was filled in.
	 * performClick runs the button's click handling after the text changes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{ 	// Item is chosen from the list of possible options. 
		// The selected one is set to the button of the spinner.
		owner.setText(owner.items[which]);   
		owner.performClick();
		owner.invalidate();
		// The dialog is closed.
		dialog.cancel();
}}
