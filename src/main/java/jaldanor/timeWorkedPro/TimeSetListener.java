/*
 * Copies the chosen hour and minute onto the activity; focus is cleared first so that a value
 * still being typed is committed before it is read.
 */
package jaldanor.timeWorkedPro;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TodayActivity activity;

    TimeSetListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        view.clearFocus();
        activity.pickedHour = view.getCurrentHour();
        activity.pickedMinute = view.getCurrentMinute();
    }
}
