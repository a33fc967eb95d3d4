/*
 * Reacts to the project picker on the today screen. With no day data loaded it does nothing. In
 * normal display mode, a pick or a cancel opens the events screen. In projects mode, a pick shows
 * that project's hours in a toast.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

import java.util.Locale;

import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.timeWorkedPro.controls.PickerCallback;
import jaldanor.timeWorkedPro.data.WorkedSummary;

class ProjectSelectionHandler implements PickerCallback {
    final TodayActivity activity;

    ProjectSelectionHandler(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (activity.today != null) {
            activity.openEvents();
        }
    }

    @Override
    public void onPicked(String label) {
        if (activity.today != null) {
            if (activity.displayMode == DisplayMode.normal) {
                activity.openEvents();
            } else {
                WorkedSummary project = activity.today.getSummaryByProject(label);
                if (project != null) {
                    // Milliseconds to hours rounded to one decimal: 5,430,000 ms gives 15.08,
                    // rounded to 15, so 1.5 h.
                    float hours = Math.round(project.getTimeWorked() / 360_000f) / 10f;
                    Toast.makeText(activity, String.format(Locale.getDefault(), "%s: %.1f h", label, hours), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
