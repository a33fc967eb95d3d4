/*
 * Opens the project selection flow from ProjectManager when tapped.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;

import jaldanor.timeWorkedPro.data.ProjectManager;

//------------------------------------------------------------------------------
class ProjectManagerClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    ProjectManagerClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {

        // Only the activity is passed; every other argument is null except the true flag.
        ProjectManager.getInstance().selectProject(null, null, activity, true, null, null);

        return true;
    }
}
