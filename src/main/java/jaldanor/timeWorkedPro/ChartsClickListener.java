/*
 * Handles taps on the period bar chart. A bar tap opens the matching period, after the index is
 * shifted for month and year views. A label tap shows that project's total hours for the current
 * week, month or year in a toast.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import jaldanor.timeWorkedPro.controls.charts.BarsChartListener;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.WorkedProject;
import jaldanor.util.CalendarHelper;

class ChartsClickListener implements BarsChartListener {
    final ChartsActivity activity;

    ChartsClickListener(ChartsActivity activity) {
        this.activity = activity;
    }

    public void onBarClicked(int bar, String label) {
        switch (activity.viewMode) {
            case week:
                break;
            case month:
                // A month whose first day is already the configured first weekday gets its bar
                // index shifted by one; otherwise the index passes unchanged.
                if (CalendarHelper.getFirstOccurrenceOfWeekday(activity.monthInfo.getYear(), activity.monthInfo.getMonth(), AppSettings.getInstance().getFirstDayOfWeek()).get(Calendar.DAY_OF_MONTH) == 1)
                    bar += 1;
                break;
            case year:
                // Year bars always shift by one, so bar 0 is opened as period 1.
                bar += 1;
                break;
        }
        activity.openSelectedPeriod(bar);
    }

    public void onLabelClicked(String label) {
        WorkedProject project = null;
        switch (activity.viewMode) {
            case week:
                project = (WorkedProject) activity.weekInfo.getGroupedWorked().get(label);
                break;
            case month:
                project = (WorkedProject) activity.monthInfo.getGroupedWorked().get(label);
                break;
            case year:
                project = (WorkedProject) activity.yearInfo.getWorkedProjects().get(label);
                break;
        }
        if (project != null) {
            // Rounds to tenths of an hour: 5,430,000 ms / 360,000 is 15.08, rounded to 15, shown
            // as 1.5 h. An unknown label gives null and no toast.
            float hours = Math.round(project.getTimeWorked() / 360_000f) / 10f;
            Toast.makeText(activity, String.format(Locale.getDefault(), "%s: %.1f h", label, hours), Toast.LENGTH_SHORT).show();
        }
    }
}
