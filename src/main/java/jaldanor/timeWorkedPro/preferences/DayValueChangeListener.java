/*
 * Forwards a day preference's new value as text to the fragment's applyDayTime, which parses it,
 * caps it at 24 hours and stores it.
 */
package jaldanor.timeWorkedPro.preferences;

class DayValueChangeListener implements android.preference.Preference.OnPreferenceChangeListener
{
    final TimeByWeekDayFragment fragment;

    DayValueChangeListener(TimeByWeekDayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object newValue)
    {
        // A null value is dropped, leaving the stored time unchanged.
        if(newValue != null)
            fragment.applyDayTime(preference, newValue.toString());

        // applyDayTime sets the text itself, only when the value is taken
        return false;
    }
}
