/*
 * Writes the hour and minute chosen in the picker back into the DayEventView's time, refreshes the
 * button text and reports the new time to the listener.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
	final DayEventView dayEvent;

	TimeSetHandler(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Clearing focus lets the picker apply any value still being edited before its current
		// hour and minute are read from the view.
		view.clearFocus();
		int hour = view.getCurrentHour();
		int min = view.getCurrentMinute();
		// Starting from the existing time keeps its date, seconds and milliseconds. Only the hour
		// and minute change.
		Calendar date = Calendar.getInstance();
		date.setTime(dayEvent.time);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, min);
		dayEvent.time = date.getTime();
		dayEvent.updateTimeText();
		if (dayEvent.listener != null){
			dayEvent.listener.onTimeChanged(dayEvent.getPositionInParent() - 1,
					dayEvent.time);}
	}
}
