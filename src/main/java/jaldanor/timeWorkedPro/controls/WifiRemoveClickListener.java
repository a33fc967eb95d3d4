package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Action when the user wants to remove a monitored wifi network. */
class WifiRemoveClickListener implements View.OnClickListener
{
	final WifiMonitorView owner;

	/** Creates a new instance of the specified class.
	  * @param parent View with the information of the monitored wifi network to remove. */
	WifiRemoveClickListener(WifiMonitorView parent) { owner = parent; }

	@Override
	public void onClick(View view) 
	{
		// Monitor data must be set because its BSSID is read. The position is -1 when the view is
		// detached.
		if (owner.listener != null)
			owner.listener.onRemoveRequested(owner.monitorData.getBssid(), owner.getPositionInParent());
}}
