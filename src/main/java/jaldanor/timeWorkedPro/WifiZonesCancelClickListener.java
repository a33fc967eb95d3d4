package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

/**
 * Handles lisatener for no wifi zones purchasing.
 */
final class WifiZonesCancelClickListener implements DialogInterface.OnClickListener {

    WifiZonesCancelClickListener() {
        super();
    }

    /**
     * The negative button closes the dialog by itself; the Wi-Fi zones limit is not touched.
     */
    @Override
	public void onClick(DialogInterface dialog, int which) {		
		// Do nothing
	}

}
