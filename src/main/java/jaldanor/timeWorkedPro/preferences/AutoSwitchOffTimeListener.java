/*
 * Receives the time chosen for switching Wi-Fi off. It stores that time as today's date at the
 * chosen hour and minute, shows it in the parent checkbox summary and schedules an alarm aimed at
 * the end-of-day switch-off receiver.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.wifi.WifiService;

//------------------------------------------------------------------------------
class AutoSwitchOffTimeListener
        implements TimePickerDialog.OnTimeSetListener {
    AutoSwitchOffClickListener parent;

    //--------------------------------------------------------------------------
    AutoSwitchOffTimeListener(AutoSwitchOffClickListener parent) {
        this.parent = parent;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Focus is cleared first so an edit still being typed into the picker's fields is
        // committed before it is read.
        view.clearFocus();

        // The time is read back from the picker view; the hour and minute arguments of the
        // callback are not used.
        int currentHour = view.getCurrentHour();
        int currentMinute = view.getCurrentMinute();

        // The Calendar starts at the current moment, so only hour and minute change: date, seconds
        // and milliseconds stay as they are now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, currentHour);
        calendar.set(Calendar.MINUTE, currentMinute);

        // The stored time is the one later read back for scheduling, so the alarm always uses
        // exactly what was saved.
        AppSettings.getInstance().setSwitchWifiOffTime(calendar.getTime());

        // %02d pads each part to two digits: a choice of 7 and 5 gives "07:05" after the
        // description text.
        String summary = String.format(Locale.getDefault(), "%s %02d:%02d",
                parent.context.getString(R.string.timeWifiSwithOffAutoDescription)
                , currentHour, currentMinute);

        parent.preference.setSummary(summary);

        // The alarm goes to AutoSwithOffEndDayBroadcastReceiver at the time just stored in
        // settings.
        WifiService.scheduleSwitchAlarm(parent.context, AutoSwithOffEndDayBroadcastReceiver.class, AppSettings.getInstance().getSwitchWifiOffTime());
    }
}
