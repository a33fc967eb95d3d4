/*
 * Accept button of the wifi battery reminder; it does nothing beyond the dialog closing, and
 * leaves the reminder setting as it is.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class WifiBatteryAcceptListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    WifiBatteryAcceptListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
