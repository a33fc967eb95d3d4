/*
 * When a button of the dialog is clicked, refreshes the activity's display of the valid wifis
 * found.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class WifisFoundDialogListener implements DialogInterface.OnClickListener
{
	final WifiZoneCreationActivity activity;

	WifisFoundDialogListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.updateValidWifisFound();
	}
}
