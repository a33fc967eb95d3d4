/*
 * Stores one weekday's lunch time in the shared AppSettings after converting hours to
 * milliseconds.
 */
package jaldanor.timeWorkedPro.preferences;

import jaldanor.timeWorkedPro.data.AppSettings;

class LunchTimeSetter implements WeekDayTimeSetter
{
    final PreferencesActivity activity;
    LunchTimeSetter(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    /**
     * There are 3.6E06 ms in an hour, so 1.5 hours is stored as 5,400,000; the cast drops any
     * fraction of a millisecond.
     */
    @Override
    public void setDayTime(int day, double hours)
    {
        // Hours are stored in milliseconds
        AppSettings.getInstance().setLunchTime(day, (long) (hours * 3.6E06));
    }
}
