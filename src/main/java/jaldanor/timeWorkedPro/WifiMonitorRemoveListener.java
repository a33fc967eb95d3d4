/*
 * When a row asks, removes the wifi with that BSSID from the zone. If the zone had it, the row at
 * position is dropped, the screen is marked changed and the found count is refreshed. A negative
 * position leaves the layout alone.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.ScrollColumnView;
import jaldanor.timeWorkedPro.controls.WifiRemoveListener;

class WifiMonitorRemoveListener implements WifiRemoveListener
{
	final WifiZoneCreationActivity activity;
	final ScrollColumnView layout;

	WifiMonitorRemoveListener(WifiZoneCreationActivity activity, ScrollColumnView layout)
	{
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onRemoveRequested(String bssid, int position)
	{
		if (activity.zone.removeWifi(bssid)) {
			if (position >= 0)
				layout.removeViewAt(position);
			activity.changed = true;
			activity.updateValidWifisFound();
		}
	}
}
