/*
 * A dialog button listener that does nothing, so choosing that button only closes the dialog and
 * leaves the zone screen as it was.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class OverwriteCancelListener implements DialogInterface.OnClickListener
{
	final WifiZoneCreationActivity activity;

	OverwriteCancelListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
