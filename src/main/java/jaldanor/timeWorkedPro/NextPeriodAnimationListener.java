/*
 * Runs when the slide-out-left animation of an inform screen ends. It loads the period after the
 * shown one for the current mode, then slides the new content in from the right. A week moves
 * seven days past its start, a month moves forward one with a wrap into January, and a year moves
 * forward one.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

import java.util.Calendar;

class NextPeriodAnimationListener implements Animation.AnimationListener
{
	final GenericInformActivity activity;

	NextPeriodAnimationListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Show next period.
		switch (activity.viewMode)
		{
			case week:
				Calendar cal = Calendar.getInstance();
				cal.setTime(activity.weekInfo.getWeekStart());
				cal.add(Calendar.DAY_OF_YEAR, 7);
				activity.setWeekView( activity.dataManager.getWorkedWeek(cal.getTime()) );
				break;
			case month:
				int nextMonth = activity.monthInfo.getMonth() + 1;
				int nextYear = activity.monthInfo.getYear();
				// Month 12 of year Y becomes month 1 of year Y+1.
				if( nextMonth > 12 ) {
					nextMonth = 1;
					nextYear++;
				}
				activity.setMonthView(activity.dataManager.getWorkedMonth(nextYear, nextMonth));
				break;
			case year:
				// There is no check against today here; animateNext starts this slide only when
				// hasNext allows it.
				activity.setYearView(activity.dataManager.getWorkedYear(activity.yearInfo.getYear() + 1));
				break;
			default:
				break;
		}

		// Slide next content to center.
		if (activity.contentView != null)
			activity.contentView.startAnimation(activity.slideInRight);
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
