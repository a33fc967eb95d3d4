package jaldanor.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * Broadcast receiver that listens for various Wifi Manager events
 * 
 */
public class WifiScanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context c, Intent intent) {
		
      // Result handling runs on a new thread, so onReceive returns to the main thread at once.
      new Thread(new ScanResultsTask(this)).start();
	}
}
