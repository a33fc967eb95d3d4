/*
 * Dialog button handler that reloads the shown day through the activity, whichever button was
 * pressed.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener
{
	final DayEventsActivity activity;

	ReloadClickListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.reloadDay();
	}
}
