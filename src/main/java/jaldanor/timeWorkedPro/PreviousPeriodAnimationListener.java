/*
 * Runs when the slide-out-right animation of an inform screen ends. It loads the period before the
 * shown one for the current mode, then slides the new content in from the left. A week moves seven
 * days back from its start, a month moves back one with a wrap into December of the previous year,
 * and a year moves back one.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

import java.util.Calendar;

class PreviousPeriodAnimationListener implements Animation.AnimationListener
{
	final GenericInformActivity activity;

	PreviousPeriodAnimationListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Show previous period.
		switch (activity.viewMode)
		{
			case week:
                Calendar cal = Calendar.getInstance();
                cal.setTime(activity.weekInfo.getWeekStart());
                cal.add(Calendar.DAY_OF_YEAR, -7);
                // If the data manager returns no week, the setter keeps the old data and shows a
                // toast, though the slide-in still plays.
                activity.setWeekView(activity.dataManager.getWorkedWeek(cal.getTime()));
				break;
			case month:
                int previousMonth = activity.monthInfo.getMonth() - 1;
                int year = activity.monthInfo.getYear();
                // Month 1 of year Y becomes month 12 of year Y-1.
                if( previousMonth < 1 ) {
                    previousMonth = 12;
                    year--;
                }
				activity.setMonthView(activity.dataManager.getWorkedMonth(year, previousMonth));
				break;
			case year:
				activity.setYearView(activity.dataManager.getWorkedYear(activity.yearInfo.getYear() - 1));
				break;
			default:
				break;
		}

		// Slide prev content to center.
		if (activity.contentView != null)
			activity.contentView.startAnimation(activity.slideInLeft);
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
