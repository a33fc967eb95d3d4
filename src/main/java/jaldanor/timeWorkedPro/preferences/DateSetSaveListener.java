/*
 * Takes a date from a date picker and asks DataManager to update worked days from that date,
 * showing a toast when it reports success.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.DataManager;

//------------------------------------------------------------------------------
class DateSetSaveListener implements DatePickerDialog.OnDateSetListener {
    PreferencesManager manager;
    Context context;

    //--------------------------------------------------------------------------
    DateSetSaveListener(PreferencesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months count from zero like Calendar's, so they pass straight through. The
        // time of day stays at the current moment.
        calendar.set(year,monthOfYear,dayOfMonth);

        // The toast appears only when the update returns true; a false result shows nothing.
        if (DataManager.getInstance().updateWorkedDaysFrom(calendar.getTime())) {
            Toast.makeText(context,  R.string.changesSaved, Toast.LENGTH_SHORT).show();
        }
    }
}
