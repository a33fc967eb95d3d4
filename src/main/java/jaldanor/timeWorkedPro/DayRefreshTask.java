/*
 * Runnable that shows the given day in the activity when it runs, so whoever schedules it decides
 * when the redraw happens.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.WorkedDay;

class DayRefreshTask implements Runnable
{
	final DayEventsActivity activity;
	final WorkedDay day;

    DayRefreshTask(DayEventsActivity activity, WorkedDay day)
    {
        this.activity = activity;
        this.day = day;
    }

    @Override
    public void run()
    {
        DayEventsActivity.showDay(activity, day);
    }
}
