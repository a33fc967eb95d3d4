/*
 * Dialog button handler that opens the wifi zones preferences screen on the today activity,
 * whichever button it is attached to.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class WifiZonesClickListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    WifiZonesClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.openPreferences(R.layout.preference_wifi_zones);
    }
}
