/*
 * Maps each swipe onto a navigation method of the inform activity: right goes to the previous
 * period, left to the next, up runs zoomOut and down runs zoomIn.
 */
package jaldanor.timeWorkedPro;

import jaldanor.util.SwipeListener;

class InformSwipeListener implements SwipeListener
{
	final GenericInformActivity activity;

	InformSwipeListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRightSwipe() {
		activity.animatePrevious();
	}

	@Override
	public void onLeftSwipe() {
		activity.animateNext();
	}

	@Override
	public void onUpSwipe() {
		activity.zoomOut();
	}

	@Override
	public void onDownSwipe() {
		activity.zoomIn();
	}
}
