/*
 * Runs off the broadcast thread. It fetches the latest results from the WifiManager held by
 * WifiService, hands them to the zone manager, then asks WifiService to refresh.
 */
package jaldanor.wifi;

import android.net.wifi.ScanResult;

import java.util.List;

class ScanResultsTask implements Runnable
 {
     final WifiScanReceiver _rec;   
     
	 ScanResultsTask(WifiScanReceiver rec) { _rec = rec; }
     
     @Override
     public void run() 
     {
    	 if(WifiService.wifiManager != null ) 
    	 { 
    		List<ScanResult> results =  WifiService.wifiManager.getScanResults();  
    		if(results != null) 
    		{
    			WifiZoneManager.getInstance().updateScanResults(results);
    			WifiService.updateResults();
    		}
    	 }		
     }
 }
