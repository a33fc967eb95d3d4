/*
 * Preference click handler that opens the system ringtone picker for notification sounds,
 * preselecting the alarm sound now stored in AppSettings and offering a silent choice.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class SelectSoundClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    SelectSoundClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // Turns the stored alarm sound setting into a Uri, so the picker opens with it already
        // checked.
        Uri current = AlarmScheduler.getInstance().getRingtoneUri(AppSettings.getInstance().getAlarmsSound(), RingtoneManager.TYPE_NOTIFICATION, activity);

        // The picked sound comes back through GDriveController.handleActivityResult (request 5)
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // Adds a Silent entry to the picker list.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, current);
        activity.startActivityForResult(intent, 5);

        // True tells the preference framework the click is handled.
        return true;
    }
}
