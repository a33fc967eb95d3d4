package jaldanor.timeWorkedPro;

import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;

/**
 * Updates export summary.
 */
class ExportSummaryUpdater implements Runnable {

    final DriveCallbackHandler screen;

    /**
     * Sets the information holder.
     * @param target Information handler
     */
    ExportSummaryUpdater(DriveCallbackHandler target) {
        screen = target;
    }

    @Override
    public void run() {
        // Update the export preference summary with the last export date
        Preference p = PreferencesManager.getInstance().getExportPreference();
        if (p != null) {
            p.setSummary(String.format(
                    screen.context.getString(R.string.exportDataDescription),
                    AppSettings.getInstance().getLastExportDateText()));
        }
    }

}
