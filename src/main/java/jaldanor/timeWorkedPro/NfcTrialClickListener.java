package jaldanor.timeWorkedPro;

import com.google.analytics.tracking.android.EasyTracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.timeWorkedPro.data.AppSettings;

/**
 * Handles the NFC trial period button event.
 */
final class NfcTrialClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    /**
     * Sets the dialog owner.
     * @param dialogOwner Dialog owner
     */
    NfcTrialClickListener(Activity dialogOwner) {
        activity = dialogOwner;
    }

    /**
     * Grants 5 days, compared with 365 after a purchase in NfcUnlockCallback. The dialog offers
     * this button only while the NFC state is unset.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Activate for 5 days period
        AppSettings.getInstance().setNfcEnableInDays(5);
        // Report result
        Toast.makeText(activity, R.string.nfc_unlocked_5_days, Toast.LENGTH_LONG)
        .show();
        // The event value is always 0; only the label separates a trial from a purchase.
        EasyTracker.getTracker().sendEvent("ui_iteration",
                "in_app_billing",
                "nfc_free_try", Long.valueOf(0));
    }

}
