package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

/** Callback invoked when the user taps "cancel" in the dialog to edit the comment of a day type. */
class DialogCancelListener implements DialogInterface.OnClickListener 
{
	final DayTypeView owner;

	/** Creates a new instance of the specified class.
	  * @param parent Type of day view that assigns the listener to notify about cancel clicks. */
	DialogCancelListener(DayTypeView parent) { owner = parent; }

	/**
	 * This leaves the view untouched, since the dialog is dismissed by the framework after any
	 * button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
}}
