/*
 * Stops the Wi-Fi service when a Wi-Fi state change finds Wi-Fi disabled while the service runs,
 * using the manager that WifiService keeps in a static field.
 */
package jaldanor.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiService.log.logInfo("WifiChangeStatusReceiver", "WifiChangeStatusReceiver.onReceive();");
		if (WifiService.isRunning() && WifiService.wifiManager != null && !WifiService.wifiManager.isWifiEnabled() ) {
			WifiService.stopWifiService(context);
		}
	}
}
