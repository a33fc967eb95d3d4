/*
 * Ends the slide-down animation by widening the inform view one step through reloadPeriod, from
 * week to month, month to year or year back to week. It then slides the new content in upward.
 */
package jaldanor.timeWorkedPro;

import android.view.animation.Animation;

class SlideOutDownListener implements Animation.AnimationListener
{
	final GenericInformActivity activity;

	SlideOutDownListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The period changes only after the slide-out finishes, so the old content has left before it
	 * is replaced.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Show previous detailed/simple year/month info.
		activity.reloadPeriod();

		// Slide in the new content.
		if (activity.contentView != null)
			activity.contentView.startAnimation(activity.slideInUp);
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
