package jaldanor.timeWorkedPro.preferences;

import jaldanor.timeWorkedPro.data.AppSettings;

class StoreDayTimeSetter implements WeekDayTimeSetter
{
    final PreferencesActivity activity;
    StoreDayTimeSetter(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void setDayTime(int day, double hours)
    {
        // Hours are stored in milliseconds
        AppSettings.getInstance().setLunchTime(day, (long) (hours * 3.6E06));
    }
}
