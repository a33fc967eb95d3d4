/*
 * Confirm button that opens the today screen's events list; it logs the click and ignores which
 * button id was passed.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.util.Log;

class DailyEventsConfirmListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    DailyEventsConfirmListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        Log.d("MainActivity", "onClick() Confirmation to see daily events");
        activity.openEvents();

    }
}
