/*
 * A timer task that updates the monitoring view only while the zone is enabled. It runs on the
 * timer's thread, not the UI thread.
 */
package jaldanor.timeWorkedPro;

import java.util.TimerTask;

class ZoneRefreshTask extends TimerTask
{
	final WifiZoneCreationActivity activity;

	ZoneRefreshTask(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.zone.isEnabled())
			activity.updateViewMonitoring();
	}
}
