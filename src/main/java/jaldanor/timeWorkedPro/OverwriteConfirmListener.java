/*
 * On confirmation, starts monitoring through the activity and passes on the big flag given when
 * the dialog was built.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class OverwriteConfirmListener implements DialogInterface.OnClickListener
{
	final WifiZoneCreationActivity activity;
	final boolean big;

	OverwriteConfirmListener(WifiZoneCreationActivity activity, boolean big)
	{
		this.activity = activity;
		this.big = big;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startMonitoring(big);
	}
}
