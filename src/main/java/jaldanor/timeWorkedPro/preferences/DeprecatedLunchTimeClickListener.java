/*
 * Leaves the main preferences screen for the per-weekday value screen. It marks a confirmation as
 * pending first and then closes itself.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Intent;
import android.preference.Preference;

//------------------------------------------------------------------------------
class DeprecatedLunchTimeClickListener implements Preference.OnPreferenceClickListener {
    DeprecatedMainPreferencesActivity activity;

    //--------------------------------------------------------------------------
    DeprecatedLunchTimeClickListener(DeprecatedMainPreferencesActivity activity) {
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // Indicar que estamos pendientes de confirmar
        PreferencesManager.getInstance().setPendingConfirm(true);

        // The intent is built on the application context, but it is started from the activity.
        Intent intent = new Intent(activity.getApplicationContext(), DeprecatedValueByWeekDayPreferencesActivity.class);

        // false is passed for targetWorkingPreference; the opened screen reads this flag.
        intent.putExtra("targetWorkingPreference", false);

        activity.startActivity(intent);
        // The fade must be set right after startActivity to apply to this transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Cerrar esta actividad

        activity.finish();

        // Reported as handled because this activity has already been finished.
        return true;
    }
}
