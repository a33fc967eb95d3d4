/*
 * Dialog button handler that stores false for the wifi battery reminder setting in the shared
 * AppSettings; the dialog is left to close on its own.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

import jaldanor.timeWorkedPro.data.AppSettings;

class DisableStatusListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    DisableStatusListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppSettings.getInstance().setRemindWifiBatteryLeak(false);
    }
}
