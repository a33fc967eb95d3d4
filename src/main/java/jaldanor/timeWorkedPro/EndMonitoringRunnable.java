/*
 * Returns the zone creation screen to its idle state when monitoring ends. It disables the zone,
 * hides the progress bar, and re-enables the name field and both detection buttons with their
 * default texts, then refreshes the view. It touches views, so it must run on the UI thread.
 */
package jaldanor.timeWorkedPro;

import android.widget.Button;
import android.widget.ProgressBar;

class EndMonitoringRunnable implements Runnable
{
	final WifiZoneCreationActivity activity;

	EndMonitoringRunnable(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.zone.setEnabled(false);//Ends the monitoring keeping only the reliable wifis
		activity.progressBar.setVisibility(ProgressBar.GONE);
		activity.zoneNameEdit.setEnabled(true);
		Button button = (Button)activity.findViewById(R.id.wzc_buttonDetectionBigZone);
		button.setText(R.string.detectBigZone);
		button.setEnabled(true);
		button = (Button)activity.findViewById(R.id.wzc_buttonDetectionSmallZone);
		button.setText(R.string.detectSmallZone);
		button.setEnabled(true);
		activity.updateView();
	}
}
