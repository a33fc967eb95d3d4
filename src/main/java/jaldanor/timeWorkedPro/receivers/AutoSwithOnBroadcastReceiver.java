/*
 * Starts the Wi-Fi service from its daily switch-on alarm. This happens only when the service is
 * not already running, the policy check does not block Wi-Fi, and today's configured switch-on
 * time has been reached; starting also clears notification 4.
 */
package jaldanor.timeWorkedPro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.FileLogger;
import jaldanor.util.NotificationsHelper;
import jaldanor.util.WifiPolicy;
import jaldanor.wifi.WifiService;

public class AutoSwithOnBroadcastReceiver extends BroadcastReceiver {
	public static final FileLogger log = new FileLogger("WifiTest", "wifitest_Log");

	private final String tag = "AutoSwithOnBroadcastReceiver";

	public AutoSwithOnBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(tag, "onReceive");
		boolean withinTime = true;

		if (AppSettings.getInstance().getSwitchWifiOnTime() != null) {
			Calendar calendarNow = Calendar.getInstance();
			Calendar switchOnTime= Calendar.getInstance() ;
			switchOnTime.setTime(AppSettings.getInstance().getSwitchWifiOnTime());
			// Only the time of day of the setting is kept, by moving it onto today's year and day.
			// Example: switch-on at 08:00 with now at 07:55 lies after now, so withinTime is false
			// and nothing starts. With no setting, the check is skipped.
			switchOnTime.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR) );
			switchOnTime.set(Calendar.DAY_OF_YEAR, calendarNow.get(Calendar.DAY_OF_YEAR) );
			withinTime = !switchOnTime.after(calendarNow);
		}

		if ( ! WifiService.isRunning() && !WifiPolicy.isWifiBlocked(context) && withinTime) {
			WifiService.startWifiService(context);
			NotificationsHelper.getInstance().cancelNotification(context, 4);
			log.logDebug(tag, "WifiService ON");
		}
	}
}
