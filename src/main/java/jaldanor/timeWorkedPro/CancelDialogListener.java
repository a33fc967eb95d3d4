/*
 * Dialog button handler whose onClick has no body, so pressing the button runs no code of its own.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final InformActivity activity;

	CancelDialogListener(InformActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
