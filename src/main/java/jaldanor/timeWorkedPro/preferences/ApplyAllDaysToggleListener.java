/*
 * Flips the activity's shared applyToAllDays flag on each click and retitles the clicked
 * preference to show which mode is now active.
 */
package jaldanor.timeWorkedPro.preferences;

import jaldanor.timeWorkedPro.R;

class ApplyAllDaysToggleListener implements android.preference.Preference.OnPreferenceClickListener
{
    final DeprecatedValueByWeekDayPreferencesActivity activity;
    ApplyAllDaysToggleListener(DeprecatedValueByWeekDayPreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(android.preference.Preference preference)
    {
        activity.applyToAllDays = !activity.applyToAllDays;
        preference.setTitle(activity.applyToAllDays? R.string.applyAllDays : R.string.futureDays);
        // False leaves the click unhandled, so the preference's own click handling still runs.
        return false;
    }
}
