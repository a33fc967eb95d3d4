/*
 * Stores the automatic-backup switch. When backup is turned on and no Drive account is stored, it
 * opens the Google account chooser for full Drive scope.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;

import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class DriveAccountChangeListener
        implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    DriveAccountChangeListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;

    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Actualizar el estado
        AppSettings.getInstance().setBackupAuto((Boolean) newValue);

        // Si se activa y no hay cuenta, pedir autorización
        String currentAccount =
                AppSettings.getInstance().getGoogleDriveAccount();

        // The chooser opens only when the new value is true and the stored account is empty or a
        // single dash. Turning backup off, or having an account already, skips it.
        if ((Boolean) newValue && (currentAccount.equals("") || currentAccount.equals("-"))) {
            ArrayList<String> scopes = new ArrayList<String>();
            scopes.add(DriveScopes.DRIVE);

            // GoogleAccountCredential builds the account-picker intent for the given scopes.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, scopes);
            Intent intent = credential.newChooseAccountIntent();

            // The picked account comes back in the activity's onActivityResult under request code
            // 3.
            activity.startActivityForResult(intent, 3);
        }

        return true;
    }
}
