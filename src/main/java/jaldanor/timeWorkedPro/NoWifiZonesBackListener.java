/*
 * Back button handler with an empty body for the wifi zones prompt, so pressing it only closes the
 * dialog.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class NoWifiZonesBackListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    NoWifiZonesBackListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
