package jaldanor.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import jaldanor.wifi.WifiZoneManager;

public class WifiPolicy {

	// The detection service is not started automatically when there is nothing to detect or no Wi-Fi to detect it with
	public static boolean isWifiBlocked(Context context) {
		if (WifiZoneManager.getInstance().getZoneCount() == 0)
			return true;
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null;
	}
}
