/*
 * Validates a new default hourly rate typed into the edit box. If it parses to a number that is
 * zero or more, the rate is saved and the summary refreshed; otherwise an error toast appears and
 * the change is rejected.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

class HourlyRateChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;
	final Activity activity;
	
	HourlyRateChangeListener(PreferencesManager owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		
		boolean failed = false;
		float price = 0f;
		
		try {
			String priceText = newValue.toString();
			// Empty text counts as 0. Text such as abc throws and sets failed. Text such as -3
			// parses but then fails the price >= 0 test.
			price = (!priceText.isEmpty())?Float.parseFloat(priceText):0f;
		} catch (Exception e) {
			failed = true;
		}
		
		
		if (price >= 0 && !failed){
			AppSettings.getInstance().setDefaultProjectPrice(price);
			// The rate is shown with two decimals in the default locale, e.g. 7.5 becomes 7.50
			// followed by the currency symbol and /h.
			String value = String.format(Locale.getDefault(),"%.2f %s/h", price , AppSettings.getInstance().getCurrencySymbol());			
			preference.setSummary(String.format(Locale.getDefault(), activity.getString(R.string.defaultPriceProjectDescription),value));
		}else{
			Toast.makeText(activity,R.string.timeActivationPickedError,Toast.LENGTH_SHORT).show();
		}
		// Returning false keeps the previous text in the preference.
		return price >= 0 && !failed;
	}


}
