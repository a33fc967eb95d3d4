/*
 * Handles the delayed end-of-day alarm set by WifiService. It reloads today's worked day from the
 * app's shared preferences, then stops the Wi-Fi service and clears notification 1, but only when
 * the service runs and no day is in progress. Otherwise the service keeps running, with a log
 * entry when the day is unfinished.
 */
package jaldanor.timeWorkedPro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.util.FileLogger;
import jaldanor.util.NotificationsHelper;
import jaldanor.wifi.WifiService;

public class AutoSwithOffEndDayBroadcastReceiver extends BroadcastReceiver {

	public static final FileLogger log = new FileLogger("WifiTest", "wifitest_Log");
	private final String tag = "AutoSwithOffBroadcastReceiver";

	public AutoSwithOffEndDayBroadcastReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(tag, "onReceive");
		
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);
		// The day is reloaded from preferences first, because WifiService.recordUserAction commits
		// its actions there.
		workedDay.loadPersistentData(prefs);

		if ( WifiService.isRunning() && ! workedDay.isInProgress()) {
			WifiService.stopWifiService(context);
			NotificationsHelper.getInstance().cancelNotification(context, 1);
			log.logDebug(tag, "WifiService OFF");
		}
		else
			if ( ! workedDay.isFinished() ) {
				log.logDebug(tag, "WifiService still ON because the day is not finiched");

			}
	}
}
