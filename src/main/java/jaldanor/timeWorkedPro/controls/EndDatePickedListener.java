package jaldanor.timeWorkedPro.controls;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/** Listener when is selected a date from the ending date picker dialog. */
class EndDatePickedListener implements DatePickerDialog.OnDateSetListener
{
	final EndDateClickListener owner;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the class which encapsulates the button that launches the
	  * date picker dialog */
	EndDatePickedListener(EndDateClickListener parent) { owner = parent; }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		Calendar newDate = Calendar.getInstance(); 
		newDate.set(year, monthOfYear, dayOfMonth);
		// A future date is clamped to the current moment, and the start date is left as it is.
		if (newDate.getTimeInMillis() > System.currentTimeMillis())
			// The selected date cannot be later than the current one. 
			owner.owner.dateUntil = new Date(System.currentTimeMillis());
		else
		{	newDate.set(Calendar.HOUR_OF_DAY, 23);
			newDate.set(Calendar.MINUTE, 59);
			newDate.set(Calendar.SECOND, 59);
			owner.owner.dateUntil = newDate.getTime();
			// An end before the start moves the start to midnight of the same day, giving a
			// one-day range.
			if (owner.owner.dateUntil.before(owner.owner.dateFrom)) 
			{	// The starting date cannot be superior to the ending date.
				newDate.set(Calendar.HOUR_OF_DAY, 0);
				newDate.set(Calendar.MINUTE, 0);
				newDate.set(Calendar.SECOND, 0);
				owner.owner.dateFrom = newDate.getTime();
		}	}
		owner.owner.updateDateButtons();
	}
}
