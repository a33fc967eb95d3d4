/*
 * Turns a fired alarm into a lights notification that reopens the main activity, reading title,
 * text, id and sound from the intent extras. Notifications with id 4 are held back while the Wi-Fi
 * service is running, and also when today's target work time is not positive.
 */
package jaldanor.timeWorkedPro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

import jaldanor.timeWorkedPro.MainActivity;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.NotificationsHelper;
import jaldanor.wifi.WifiService;

public class AlarmsBroadcastReceiver extends BroadcastReceiver {

	private final String tag = "AlarmsBroadcastReceiver";

	public AlarmsBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(tag, "onReceive");

		Bundle bundle = intent.getExtras();
		String title = bundle.getString("sTitle");
		String text = bundle.getString("sMsg");
		int id = bundle.getInt("iIdNoti");
		String sound = bundle.getString("sSound");
		Intent mainIntent = new Intent(context, MainActivity.class);
		// Reorder-to-front plus single-top brings an existing main activity forward instead of
		// stacking a new copy.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		boolean notifyUser = true;
		if ( 4 == id ) {
			notifyUser = ! WifiService.isRunning();
			if (notifyUser) {
				Calendar calendar = Calendar.getInstance();
				// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the target work
				// time is looked up for that value.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				long expectedTime = AppSettings.getInstance().getTargetWorkTime(dayOfWeek);
				notifyUser = expectedTime > 0;
			}
		}
			
		if (notifyUser) {
			NotificationsHelper.getInstance().showLightsNotification(context, title, text, id, sound, mainIntent,
					Color.parseColor(context.getString(R.color.notiLights)),
					R.drawable.ic_launcher);
		} else
			Log.d(tag, "OnRecieve() not notifying" );
	}
}
