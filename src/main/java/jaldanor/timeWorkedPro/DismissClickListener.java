/*
 * Dialog button handler with an empty body, so pressing the button runs no code of its own.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final DayEventsActivity activity;

	DismissClickListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
