package jaldanor.timeWorkedPro;

import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;

/**
 * Updates export summary.
 */
class ExportSummaryUpdater implements Runnable {

    final DriveCallbackHandler handler;

    /**
     * Sets the information holder.
     * @param handler Information handler
     */
    ExportSummaryUpdater(DriveCallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Update the export preference summary with the last export date
        Preference p = PreferencesManager.getInstance().getExportPreference();
        // getExportPreference may return null; in that case the summary is left as it is.
        if (p != null) {
            // The description string must hold one format placeholder, which is filled with the
            // last export date text.
            p.setSummary(String.format(
                    handler.context.getString(R.string.exportDataDescription),
                    AppSettings.getInstance().getLastExportDateText()));
        }
    }

}
