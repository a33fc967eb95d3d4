/*
 * Applies one entered time to each day preference of TimeByWeekDayFragment, finding each
 * preference by its key in dayPreferenceKeys.
 */
package jaldanor.timeWorkedPro.preferences;

import java.util.Map;

class SameTimeForAllDaysListener implements android.preference.Preference.OnPreferenceChangeListener
{
    final TimeByWeekDayFragment fragment;
    SameTimeForAllDaysListener(TimeByWeekDayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object newValue)
    {
        // Saturday and Sunday are removed in five-day mode, so findPreference gives null for them
        // and applyDayTime skips those days.
        for(Map.Entry<Integer, String> mapDayKey : fragment.dayPreferenceKeys.entrySet())
            if(newValue != null)
            {
                android.preference.Preference dayPreference = fragment.findPreference(mapDayKey.getValue());
                fragment.applyDayTime(dayPreference,newValue.toString());
            }

        // True lets the shared field keep the entered text.
        return true;
    }
}
