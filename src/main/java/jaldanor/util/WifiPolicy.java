package jaldanor.util;

import android.content.Context;

import jaldanor.wifi.WifiZoneManager;

public class WifiPolicy {

	// The detection service is not started automatically when there is nothing to detect
	public static boolean isWifiBlocked(Context context) {
		// Blocked means no zone is registered; adding one zone unblocks it.
		return WifiZoneManager.getInstance().getZoneCount() == 0;
	}
}
