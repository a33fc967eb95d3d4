/*
 * Forwards clicks on its view to the activity's onClickValidWifisFound, so that handler can be
 * attached from code.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class ValidWifisClickListener implements View.OnClickListener
{
	final WifiZoneCreationActivity activity;

	ValidWifisClickListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onClickValidWifisFound(v);
	}
}
