package jaldanor.timeWorkedPro;

import com.google.analytics.tracking.android.EasyTracker;

import android.app.Activity;
import android.content.DialogInterface;

import jaldanor.util.InAppBillingManager;

/**
 * Handles NFC unlock button click.
 */
final class NfcUnlockClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept so the purchase callback can show its toasts on this activity.
     */
    final Activity activity;

    /**
     * Sets the dialog owner.
     * @param dialogOwner Dialog owner
     */
    NfcUnlockClickListener(Activity dialogOwner){
    	activity = dialogOwner;
    }  	

    @Override
	public void onClick(DialogInterface dialog, int which) {				
		// Purchase the NFC unlock
		EasyTracker.getTracker().sendEvent("ui_iteration",
				"button_press",
				"nfc_unlock",
                Long.valueOf(0));   
		// The button press is tracked before the purchase starts, so it is recorded whatever the
		// outcome.
		InAppBillingManager.getInstance().purchaseNoAds(new NfcUnlockCallback(this),
    			"jaldanor.time_worked.nfc");
	}
}
