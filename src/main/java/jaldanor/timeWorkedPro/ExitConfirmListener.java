package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

/**
 * Confirm button of the exit dialog.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final WifiZoneCreationActivity activity;

	ExitConfirmListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//The changes are discarded: the zone goes back to how it was before, or away if it is new
		activity.timer.cancel();
		activity.zoneManager.deleteZone(activity.zone.getZoneId());
		if (activity.zoneBackup != null)
			activity.zoneManager.addZone(activity.zoneBackup);
		activity.finish();
	}
}
