/*
 * Tracks a zone by network name instead of by access point. A set of SSIDs sits beside the
 * inherited monitored entries and is kept in step when networks are added, removed, pruned or
 * reset. Each scan moves a detection score, capped at maxDetectionScore, up or down depending on
 * whether any of those names is seen.
 */
package jaldanor.wifi;

import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BigWifiZone extends WifiZone {
	private final String tag = "WifiZoneBig";
	
	public BigWifiZone(String id) {
		super(id);
		zoneType = ZoneMode.big;
		maxDetectionScore = 10;
	}
	
	/**
	 * Distinct SSIDs of the zone; a scan matches if it contains any of them.
	 */
	protected HashSet<String> ssids = new HashSet<String>();
	
	// Raises the score while any known SSID is visible and lowers it by half a step otherwise.
	protected int calculateScore(List<ScanResult> scan) {
        Log.d(tag, "calculateInsideRatio()");
		
		int score = this.detectionScore;
		boolean found = false;
		for (ScanResult r : scan) {
			if (ssids.contains(r.SSID)) {
				found = true;
				break;
			}
		}
		int counterLimit = WifiThresholds.counterLimit();
		int maxScore = this.maxDetectionScore;
		
		if (found) {
			// The step is integer division: a maxScore of 10 and a counterLimit of 3 give a step
			// of 3, and a counterLimit of 0 throws ArithmeticException.
			score += maxScore / counterLimit;
			if (score > maxScore) {
				score = maxScore;
			}
		}
		else {
			// The compound assignment truncates back to int, so with a step of 3 a score of 5
			// becomes 3.5 and then 3.
			score -= (maxScore / counterLimit) * 0.5;
			if (score < 0) {
				score = 0;
			}
		}
		return score;
	}
	
	@Override
	public void addScanResult(ScanResult r) {
		// Only the first access point seen for each SSID is passed on to the base zone.
		if (ssids.add(r.SSID)) {
			super.addScanResult(r);
		}
	}
	
	@Override
	public boolean removeWifi(String bssid) {
	    MonitoredWifi mwifi = getWifi(bssid);
	    
	    if (mwifi != null) {
	    	ssids.remove(mwifi.getSsid());
	    }
	    
		return super.removeWifi(bssid);
	}
	
	protected ZoneMode getZoneType() {
		return ZoneMode.big;
	}

	protected void applyFinalRestrictions() {
        Log.d(tag, "checkFinalRestrctions()");
	}
	
	public void removeUnreliableWifis() {
        Log.d(tag, "checkRestrictions()");
		
		// Loops over a copy so entries can be removed from monitoredWifis inside the loop.
		List<MonitoredWifi> allWifis = new ArrayList<MonitoredWifi>(monitoredWifis.values());
		
		for (MonitoredWifi mWifi : allWifis) {
			if (mWifi.isWeak()) {
				monitoredWifis.remove(mWifi.getBssid());
				ssids.remove(mWifi.getSsid());
			}
		}
	}
	
	public int getOutsideWifiCount() {
        Log.d(tag, "getNumMonitoredWifis() ");
		return ssids.size();
	}

	public void reset() {
		ssids.clear();
		super.reset();
	}
}
