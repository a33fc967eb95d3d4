/*
 * Dialog button handler that starts the tutorial pager from the stored themed activity, whichever
 * button was pressed; that activity is not finished and stays beneath it.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;
import android.content.Intent;

import jaldanor.timeWorkedPro.ThemedActivity;
import jaldanor.timeWorkedPro.TutorialViewPager;

//------------------------------------------------------------------------------
class SeeTutorialClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;
    ThemedActivity activity;

    //--------------------------------------------------------------------------
    SeeTutorialClickListener(PreferencesManager manager, ThemedActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, TutorialViewPager.class));
        // Must follow startActivity directly to replace the default animation of that transition
        // with a fade.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
