/*
 * When the outgoing animation ends, finds the recorded day after the one shown and shows a copy of
 * it, then starts the incoming next-day animation on the calendar view. If there is no later day,
 * the current day stays on screen.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

import jaldanor.util.CalendarHelper;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.WorkedDay;

class NextDayAnimationListener implements Animation.AnimationListener
{
	final DayEventsActivity activity;

	NextDayAnimationListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		final int dayOfYear = activity.workedDay.getDayOfYear();
		final int year = activity.workedDay.getYear();
		final DataManager dataManager = DataManager.getInstance();
        final WorkedDay nextDay = dataManager.getNextWorkedDay(year, dayOfYear);
        if (nextDay != null) {
        	WorkedDay showDay = nextDay;
        	// When the next day is today, the day returned by getTodayWorkedDay replaces the one
        	// found; in both cases a copy is shown.
        	if (CalendarHelper.isToday(nextDay.getDateCalendar())) {
        		showDay = dataManager.getTodayWorkedDay(activity);
        	}

        	DayEventsActivity.showDay(activity, showDay.copy());
        }

		activity.calendarView.startAnimation(activity.nextDayAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
