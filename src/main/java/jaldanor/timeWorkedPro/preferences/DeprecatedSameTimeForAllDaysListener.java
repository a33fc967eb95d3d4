/*
 * Copies one entered time to every day preference of the deprecated activity, looking each up by
 * the key in its dayPreferenceKeys map and applying the value through applyDayTime.
 */
package jaldanor.timeWorkedPro.preferences;

import java.util.Map;

class DeprecatedSameTimeForAllDaysListener implements android.preference.Preference.OnPreferenceChangeListener
{
    final DeprecatedValueByWeekDayPreferencesActivity activity;
    DeprecatedSameTimeForAllDaysListener(DeprecatedValueByWeekDayPreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object newValue)
    {
        // With a null value the loop still runs but applies nothing.
        for(Map.Entry<Integer, String> mapDayKey : this.activity.dayPreferenceKeys.entrySet())
            if(newValue != null)
            {
                android.preference.Preference dayPreference = this.activity.findPreference(mapDayKey.getValue());
                this.activity.applyDayTime(dayPreference,newValue.toString());
            }
        return true;
    }
}
