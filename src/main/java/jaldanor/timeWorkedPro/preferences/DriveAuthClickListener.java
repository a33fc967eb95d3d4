/*
 * Opens the Google account chooser for full Drive scope on every tap, whatever account is stored.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;

//------------------------------------------------------------------------------
class DriveAuthClickListener
        implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    DriveAuthClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {

        ArrayList<String> scopes = new ArrayList<String>();
        scopes.add(DriveScopes.DRIVE);

        // The credential exists only to produce the chooser intent.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, scopes);
        Intent intent = credential.newChooseAccountIntent();

        // Same request code 3 as the backup switch, so both reach the same result handling in the
        // activity.
        activity.startActivityForResult(intent, 3);

        return true;
    }
}
