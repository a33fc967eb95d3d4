/*
 * Refreshes the monitoring display from the zone's scan count: the count text, a progress bar that
 * fills 10 per scan, and the valid wifis found. From ten scans on, the detection button of the
 * zone's kind becomes an end-monitoring button.
 */
package jaldanor.timeWorkedPro;

import android.widget.Button;

import jaldanor.wifi.BigWifiZone;

class MonitoringViewRefresher implements Runnable
{
	final WifiZoneCreationActivity activity;

	MonitoringViewRefresher(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		int scans = activity.zone.getScanCount();
		activity.timesScannedText.setText(String.valueOf(scans));
		// For example, 4 scans give 40, and 12 scans are capped at 100.
		activity.progressBar.setProgress(Math.min(scans * 10, 100));
		activity.updateValidWifisFound();
		if (scans >= 10) {//Enough scans: the detection button ends the monitoring
			Button button = (Button)activity.findViewById(activity.zone instanceof BigWifiZone ? R.id.wzc_buttonDetectionBigZone : R.id.wzc_buttonDetectionSmallZone);
			button.setText(R.string.endMonitoring);
			button.setEnabled(true);
		}
	}
}
