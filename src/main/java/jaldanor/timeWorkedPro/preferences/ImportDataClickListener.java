/*
 * Guards the Google Drive import behind the coin balance. With coins left, it asks for
 * confirmation through a dialog whose buttons hand off to ConfirmImportListener or
 * CancelImportListener. With none, it explains how to get coins and reports that to analytics.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.CoinsManager;

//------------------------------------------------------------------------------
class ImportDataClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    ImportDataClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // Final so the balance read here is the one carried into the confirm listener.
        final int coins = CoinsManager.getInstance().getCoinsBalance();

        // Any positive balance allows import; zero or a negative balance takes the no-coins path.
        if (coins > 0) {
            // Mensaje de confirmación
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // setCancelable(false) stops Back or an outside tap from closing the dialog, so the
            // user must pick a button.
            builder.setMessage(activity.getString(R.string.importDataAskingConfirmation))
                    .setCancelable(false)
                    .setPositiveButton(R.string.importData, new ConfirmImportListener(this, coins))
                    .setNegativeButton(R.string.cameBack, new CancelImportListener(this));
            // Title and icon are set on the built dialog rather than on the builder.
            AlertDialog alert = builder.create();
            alert.setTitle(activity.getString(R.string.importData));
            alert.setIcon(R.drawable.ic_launcher);
            alert.show();
        } else {
            // Indicar que no se puede importar porque no hay créditos
            GeneralController.showMessage(R.string.noCoins
                    , R.string.howGetCoins
                    , activity);

            // Informar a Analytics
            Tracker defaultTracker = EasyTracker.getTracker();

            // The no-coins event always carries 0 as its value.
            defaultTracker.sendEvent("ui_iteration", "no_coins", "importingGDrive", 0L);

        }

        return true;
    }
}
