/*
 * Handles a tap on the export preference. It starts a Google Drive connection only when the
 * workedData.xml data file exists and the coin balance is positive; otherwise it shows a message
 * explaining why nothing happened.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.google.analytics.tracking.android.EasyTracker;

import jaldanor.timeWorkedPro.GDriveController;
import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.CoinsManager;
import jaldanor.timeWorkedPro.data.DataManager;

class ExportDataClickListener implements OnPreferenceClickListener {

	final PreferencesManager owner;
	final Activity activity;
	
	ExportDataClickListener(PreferencesManager owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		if (DataManager.getInstance().fileExists("workedData.xml")){
			int coins = CoinsManager.getInstance().getCoinsBalance();
			
			if (coins > 0){
				// No coins are spent here. The analytics event records the balance as it stood at
				// the tap.
				GDriveController.connectDrive(activity,true);
				EasyTracker.getTracker().sendEvent("ui_iteration", "button_press", "confirm_exportingGDrive", Long.valueOf(coins));
			}else{
				GeneralController.showMessage(R.string.noCoins, R.string.howGetCoins,activity);
				EasyTracker.getTracker().sendEvent("ui_iteration", "no_coins", "exportingGDrive", Long.valueOf(0L));
			}
			
		}else{
			// Without the data file there is nothing to export, so the user only sees a message.
			GeneralController.showMessage(R.string.NoDayInfoAvaible, R.string.dataNeeded,activity);
		}
		
		
		// Returns true in every branch, which marks the click as handled.
		return true;
	}

}
