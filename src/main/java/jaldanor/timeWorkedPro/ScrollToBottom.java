/*
 * Runnable that, when it runs, scrolls the given scroll view all the way down to its last content.
 */
package jaldanor.timeWorkedPro;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottom implements Runnable
{
	final DayEventsActivity activity;
	final ScrollView scrollView;

	ScrollToBottom(DayEventsActivity activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run()
	{
		scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
