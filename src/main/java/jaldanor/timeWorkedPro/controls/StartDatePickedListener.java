package jaldanor.timeWorkedPro.controls;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/** Listener when is selected a date from the starting date picker dialog. */
class StartDatePickedListener implements DatePickerDialog.OnDateSetListener
{
	final StartDateClickListener holder;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the class which encapsulates the button that launches the 
	  * date picker. */ 
	StartDatePickedListener(StartDateClickListener parent) { holder = parent; }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		Calendar newDate = Calendar.getInstance(); 
		// Time fields are cleared so the range starts at midnight of the picked day.
		newDate.set(year, monthOfYear, dayOfMonth); 
		newDate.set(Calendar.HOUR_OF_DAY, 0);
		newDate.set(Calendar.MINUTE, 0);
		newDate.set(Calendar.SECOND, 0);
		// A future start collapses the range to today: from midnight today until the current
		// moment.
		if (newDate.getTimeInMillis() > System.currentTimeMillis())
		{  // The selected date cannot be later than the current one. 
		   Calendar currentDate = Calendar.getInstance(); 
		   holder.owner.dateUntil = currentDate.getTime();
		   currentDate.set(Calendar.HOUR_OF_DAY, 0);
		   currentDate.set(Calendar.MINUTE, 0);
		   currentDate.set(Calendar.SECOND, 0);
		   holder.owner.dateFrom =  currentDate.getTime();
		}
		else
		{	holder.owner.dateFrom = newDate.getTime();
			// If the start passes the end, the end moves to 23:59:59 of the same day. Picking the
			// 12th with the end on the 10th gives 12th 00:00:00 to 12th 23:59:59.
			if (holder.owner.dateFrom.after(holder.owner.dateUntil)) {
				// The starting date cannot be superior to the ending date.
				newDate.set(Calendar.HOUR_OF_DAY, 23);
				newDate.set(Calendar.MINUTE, 59);
				newDate.set(Calendar.SECOND, 59);
				holder.owner.dateUntil = newDate.getTime();	
		}	}
		holder.owner.updateDateButtons();
	}
}
