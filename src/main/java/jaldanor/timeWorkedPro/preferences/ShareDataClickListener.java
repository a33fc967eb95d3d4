/*
 * Shares the workedData.xml file from external storage through a system chooser, but only when the
 * user has at least one coin. One coin is spent once the chooser has started; with no coins, a
 * message explains how to get them. The click is always reported as handled.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.CoinsManager;

class ShareDataClickListener implements OnPreferenceClickListener {

	final PreferencesManager owner;
	final Activity activity;
	/**
	 * The title built by initShareDataPreference, used here as the chooser heading.
	 */
	final String subject;
	
	ShareDataClickListener(PreferencesManager owner, Activity activity, String subject){
		this.owner = owner;
		this.activity = activity;
		this.subject = subject;
		
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {

		int coins = CoinsManager.getInstance().getCoinsBalance();

		if (coins > 0){
			
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType(activity.getString(R.string.xmlMimeType));
				i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"workedData.xml")));
				activity.startActivity(Intent.createChooser(i, subject));
				
				// This runs only after startActivity returns, so a failure while building or
				// launching the intent skips the charge and shows a generic error instead.
				CoinsManager.getInstance().spendCoins2(1);
				// The event logs the balance from before the coin was spent.
				EasyTracker.getTracker().sendEvent("ui_iteration", "button_press", "SendData", Long.valueOf(coins));
			} catch (Exception e) {
				Log.d("PreferencesManager", "shareData() "+e);
				GeneralController.showMessage(R.string.shareData, R.string.genericError,activity);
			}

			
		}else{
			GeneralController.showMessage(R.string.noCoins, R.string.howGetCoins,activity);
			// With no coins, nothing is spent and the event records a balance of 0.
			EasyTracker.getTracker().sendEvent("ui_iteration", "no_coins", "SendData", Long.valueOf(0L));
		}

		return true;
	}
}
