/*
 * Checks the zone name after each edit. A trimmed name that is empty or used by another zone shows
 * the error text. Otherwise the error is hidden, and a name different from the zone's id becomes
 * its id and marks the screen changed.
 */
package jaldanor.timeWorkedPro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jaldanor.wifi.WifiZone;

class ZoneNameTextWatcher implements TextWatcher
{
	final WifiZoneCreationActivity activity;

	ZoneNameTextWatcher(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Do nothing
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String name = s.toString().trim();
		WifiZone other = activity.zoneManager.getZone(name);
		// For example, " Office " is trimmed to "Office". If the zone found under that name is
		// this zone itself, the name is accepted.
		if (name.length() == 0 || (other != null && other != activity.zone)) {//Empty or taken by another zone
			activity.zoneNameErrorText.setTextColor(activity.negativeColor);
			activity.zoneNameErrorText.setVisibility(View.VISIBLE);
		}
		else {
			activity.zoneNameErrorText.setVisibility(View.INVISIBLE);
			// An unchanged name leaves the changed flag untouched.
			if (!name.equals(activity.zone.getZoneId())) {
				activity.zone.setZoneId(name);
				activity.changed = true;
			}
		}
	}
}
