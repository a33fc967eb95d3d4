/*
 * Gets the outcome of the NFC purchase started by NfcUnlockClickListener. On success NFC is
 * enabled for 365 days; on failure nothing changes. Both paths show a toast on the listener's
 * activity and send an analytics event.
 */
package jaldanor.timeWorkedPro;

import com.google.analytics.tracking.android.EasyTracker;

import android.widget.Toast;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.NoAdsPurchaseCallback;

/**
 * Handles purchasing response.
 */
class NfcUnlockCallback implements NoAdsPurchaseCallback {
    final NfcUnlockClickListener dialogListener;

    NfcUnlockCallback(NfcUnlockClickListener listener){
	    this.dialogListener = listener;
    }

    @Override
	public void onSuccess(){
		// Enable NFC for a year
		AppSettings.getInstance().setNfcEnableInDays(365);	
		// Report result
		Toast.makeText(dialogListener.activity, R.string.nfc_unlocked_ok	, Toast.LENGTH_LONG).show();
		
		// Event value is always zero; the label alone tells success from failure.
		EasyTracker.getTracker().sendEvent("ui_iteration",
				"in_app_billing",
				"nfc_unlocked_ok",
                Long.valueOf(0));
	}

	@Override
	public void onFailure() {
		// Report result
		Toast.makeText(dialogListener.activity, R.string.nfc_unlocked_error, Toast.LENGTH_LONG).show();
		
		EasyTracker.getTracker().sendEvent("ui_iteration",
				"in_app_billing",
				"nfc_unlocked_error",
                Long.valueOf(0));
	}    	
}
