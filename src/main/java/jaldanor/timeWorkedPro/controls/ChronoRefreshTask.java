package jaldanor.timeWorkedPro.controls;

import java.util.TimerTask;

/** Action called when the timer associated to a worked chrono view is triggered. */
class ChronoRefreshTask extends TimerTask
{
	final WorkedChronoView view;
	
	/** Creates a new instance of the specified class.
	  * @param parent Control to refresh in every timer callback. */
	ChronoRefreshTask(WorkedChronoView parent) { view = parent; }
	
	/**
	 * TimerTask runs on the timer's own thread, so postInvalidate is used to ask for the redraw on
	 * the UI thread.
	 */
	@Override
	public void run() { view.postInvalidate(); }
}
