/*
 * Click handler for one date cell. A valid cell opens its period through openSelectedPeriod with
 * the fixed offset, and an invalid one shows the future-date message.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class DateClickListener implements View.OnClickListener
{
	final InformActivity activity;
	final int offset;
	final boolean valid;

	DateClickListener(InformActivity activity, boolean valid, int offset) {
		this.activity = activity;
		this.valid = valid;
		this.offset = offset;
	}

	@Override
	public void onClick(View v) {
		if( valid ) {
			activity.openSelectedPeriod(offset);
		}
		else
		{
			activity.showFutureDateMessage();
		}
	}
}
