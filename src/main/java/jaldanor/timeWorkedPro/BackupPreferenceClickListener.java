/*
 * Dialog button handler that opens the backup preferences screen on the today activity, whichever
 * button id it receives.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class BackupPreferenceClickListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    BackupPreferenceClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPreferences(R.layout.preference_backup);
    }
}
