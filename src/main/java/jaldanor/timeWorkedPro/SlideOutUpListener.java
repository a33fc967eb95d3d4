/*
 * Ends the slide-up animation by calling onMonthViewButtonClick, which turns a month into a week,
 * a year into a month or a week into its year. It then slides the new content in downward.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

class SlideOutUpListener implements Animation.AnimationListener
{
	final GenericInformActivity activity;

	SlideOutUpListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * When zoomOut starts this slide, the mode is never week, so the week-to-year branch is not
	 * taken on this path.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Show composite year/week info.
		activity.onMonthViewButtonClick();

		// Slide in the new content.
		if (activity.contentView != null)
			activity.contentView.startAnimation(activity.slideInDown);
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
