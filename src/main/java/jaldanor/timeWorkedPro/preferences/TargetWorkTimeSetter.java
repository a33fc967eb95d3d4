/*
 * Stores one weekday's target work time in the shared AppSettings after converting hours to
 * milliseconds.
 */
package jaldanor.timeWorkedPro.preferences;

import jaldanor.timeWorkedPro.data.AppSettings;

class TargetWorkTimeSetter implements WeekDayTimeSetter
{
    final PreferencesActivity activity;
    TargetWorkTimeSetter(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    /**
     * There are 3.6E06 ms in an hour, so 8 hours is stored as 28,800,000; the cast drops any
     * fraction of a millisecond.
     */
    @Override
    public void setDayTime(int day, double hours)
    {
        // Hours are stored in milliseconds
        AppSettings.getInstance().setTargetWorkTime(day, (long) (hours * 3.6E06));
    }
}
