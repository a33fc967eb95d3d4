/*
 * Shows a fixed message as a long toast when run; a background thread can post it to the UI
 * thread.
 */
package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable 
{
	final Activity activity;
	final String message;

	ToastRunnable(Activity activity, String message) 
	{
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
