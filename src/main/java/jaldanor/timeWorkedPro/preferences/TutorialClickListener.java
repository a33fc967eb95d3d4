/*
 * Preference click handler that opens the tutorial pager from the stored activity with a fade in
 * and out; it starts the same screen as SeeTutorialClickListener, but from a settings row instead
 * of a dialog button.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import jaldanor.timeWorkedPro.TutorialViewPager;

//------------------------------------------------------------------------------
class TutorialClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    TutorialClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, TutorialViewPager.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Reports the click as handled, so the preference framework does nothing further with it.
        return true;
    }
}
