/*
 * Passes a changed day value, as text, to the deprecated activity's applyDayTime.
 */
package jaldanor.timeWorkedPro.preferences;

class DeprecatedDayValueChangeListener implements android.preference.Preference.OnPreferenceChangeListener
{
    final DeprecatedValueByWeekDayPreferencesActivity activity;
    DeprecatedDayValueChangeListener(DeprecatedValueByWeekDayPreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object newValue)
    {
        if(newValue != null)
            this.activity.applyDayTime(preference, newValue.toString());
        // True lets the preference keep the new value as well, unlike DayValueChangeListener,
        // which returns false.
        return true;
    }
}
