package jaldanor.timeWorkedPro.controls;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Callback executed when any of the data texts of a monitored wifi is pressed. */
class WifiTextClickListener implements View.OnClickListener
{
	final WifiMonitorView owner;

	/** Creates a new instance of the specified class.
	  * @param parent View with the information of the monitored wifi network. */
	WifiTextClickListener(WifiMonitorView parent) { owner = parent; }

	@Override
	public void onClick(View view) 
	{
		// A toast shows the full text of the pressed text view.
		if (view instanceof TextView)
		{	TextView textView = (TextView)view;
			// The toast shows the full text even when the label is cut short on screen. Clicks on
			// views that are not text views are ignored.
			Toast.makeText(owner.getContext(), textView.getText(), Toast.LENGTH_SHORT).show();
}	}	}
