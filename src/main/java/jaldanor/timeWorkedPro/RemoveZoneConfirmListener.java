/*
 * On confirmation, cancels the screen's timer, deletes the zone by its id, writes the data file
 * and closes the screen. The save result is not checked.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

import jaldanor.timeWorkedPro.data.DataManager;

class RemoveZoneConfirmListener implements DialogInterface.OnClickListener
{
	final WifiZoneCreationActivity activity;

	RemoveZoneConfirmListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.timer.cancel();
		activity.zoneManager.deleteZone(activity.zone.getZoneId());
		DataManager.getInstance().saveData();
		activity.finish();
	}
}
