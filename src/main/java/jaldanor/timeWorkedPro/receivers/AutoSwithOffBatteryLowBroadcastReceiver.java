/*
 * Runs when the low-battery countdown alarm set by WifiService expires. If the service is still
 * running, it is stopped and the user gets a notification that Wi-Fi monitoring was switched off.
 * If the service has already stopped, the broadcast does nothing.
 */
package jaldanor.timeWorkedPro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import jaldanor.timeWorkedPro.MainActivity;
import jaldanor.timeWorkedPro.R;
import jaldanor.util.FileLogger;
import jaldanor.util.NotificationsHelper;
import jaldanor.wifi.WifiService;

public class AutoSwithOffBatteryLowBroadcastReceiver extends BroadcastReceiver {
    /**
     * Writes to the same log names as WifiService, so battery-triggered stops appear alongside the
     * service's own entries.
     */
    public static final FileLogger log = new FileLogger("WifiTest", "wifitest_Log");

    private final String tag = "AutoSwithOffBatteryLowBroadcastReceiver";

    public AutoSwithOffBatteryLowBroadcastReceiver() {
    }

    private Intent createMainIntent(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return mainIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive");

        if (WifiService.isRunning()) {
            WifiService.stopWifiService(context);

            String notiText = context.getString(R.string.batteryLowWifiOff);

            // Uses the same notification id as the warning from
            // WifiService.scheduleBatteryLowStop, which cancelBatteryLowStop also cancels, so both
            // refer to one notification slot.
            NotificationsHelper.getInstance().showLightsNotification(context, context.getString(R.string.app_name), notiText, 4478310, "Default", createMainIntent(context),
                    Color.parseColor(context.getString(R.color.notiLights)), R.drawable.ic_launcher);
            log.logDebug(tag, "WifiService OFF");
        }
    }
}
