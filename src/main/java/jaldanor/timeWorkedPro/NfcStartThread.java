/*
 * Runs while the splash screen shows. If the launching intent came from an NFC tag, it reads the
 * tag's NDEF text, then waits for the activity's initialization thread and keeps the splash up for
 * at least one second. It then starts TodayActivity with the NFC text, which is empty when there
 * was none, and posts the splash activity's finish to the UI thread.
 */
package jaldanor.timeWorkedPro;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;

import jaldanor.util.NfcHelper;

class NfcStartThread extends Thread
{
	final MainActivity activity;
	final Intent intent;

	NfcStartThread(MainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void run()
	{
		// Read NFC message
		Log.d("MainActivity", "onResume() reading NFC message");
		String sNfcMessage = "";
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) 
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Log.d("MainActivity", "onResume() NFC ACTION_NDEF_DISCOVERED");
			sNfcMessage = NfcHelper.readNdefText(intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES));
		}

		Log.d("MainActivity", "onResume() waiting to finish initialization");
        // An interrupt is only printed, so the thread carries on and still starts the next screen.
        try 
        {
        	// Wait to finish active info init.
			activity.initThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        long timeStopLoad = System.currentTimeMillis();
        long timeSpendLoading = timeStopLoad - activity.splashStartTime;
        Log.d("MainActivity", "onResume() milliseconds spent loading: " + timeSpendLoading);
        // Example: 300 ms of loading leaves 700 ms to sleep; 1000 ms or more skips the sleep.
        if( 1000 - timeSpendLoading > 0 )
        {
	        try 
	        {
	        	// Wait for the rest of one second
				Thread.sleep(1000 - timeSpendLoading);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
		// Start today activity.
		Intent in = new Intent(activity, TodayActivity.class);
		in.putExtra("EXTRA_NFC_MESSAGE", sNfcMessage);
		// SINGLE_TOP and REORDER_TO_FRONT reuse an existing TodayActivity rather than stacking a
		// new one.
		in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
		            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(in);

        // Finish this activity on the UI thread
        activity.runOnUiThread(new FinishActivityRunnable(this));
	}
}
