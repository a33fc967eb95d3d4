/*
 * When the outgoing animation ends, shows the recorded day before the one displayed, then starts
 * the incoming previous-day animation on the calendar view. If no earlier day exists, it falls
 * back to today, or to the recorded day before today.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.WorkedDay;

class PreviousDayAnimationListener implements Animation.AnimationListener
{
	final DayEventsActivity activity;

	PreviousDayAnimationListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (activity.workedDay != null) {
			final DataManager dataManager = DataManager.getInstance();
			final int dayOfYear = activity.workedDay.getDayOfYear();
			final int year = activity.workedDay.getYear();
			final WorkedDay previousDay = dataManager.getPreviousWorkedDay(year, dayOfYear);

			if (previousDay != null) {
				DayEventsActivity.showDay(activity, previousDay);
			} else {
				final WorkedDay currentDay = dataManager.getTodayWorkedDay(activity);
	    		// Today is shown when it is in progress, when more than five working days a week
	    		// are set, or when it is not a weekend. For example, a weekend day that is not in
	    		// progress, with a five-day week, goes to the previous recorded day instead.
	    		if (currentDay.isInProgress()
	    			|| (AppSettings.getInstance().getNumberDaysOfWeek() > 5
	    			|| !currentDay.isWeekend()))
	    		{
	    			DayEventsActivity.showDay(activity, currentDay.copy());
	    		}
	    		else {
            	    final WorkedDay prevFriday = dataManager.getPreviousWorkedDay(currentDay.getYear(), currentDay.getDayOfYear());
            	    DayEventsActivity.showDay(activity, prevFriday);
	    		}
			}
		}

		activity.calendarView.startAnimation(activity.previousDayAnimation);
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
