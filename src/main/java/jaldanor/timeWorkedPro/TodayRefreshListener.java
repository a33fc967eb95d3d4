/*
 * Redraws the today view whenever it is told that a task or a project has changed; both overloads
 * do the same thing.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.ChangeListener;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.Task;

class TodayRefreshListener implements ChangeListener {
    final TodayActivity activity;

    TodayRefreshListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onChanged(Task task) {
        activity.updateWorkedDayView();
    }

    public void onChanged(Project project) {
        activity.updateWorkedDayView();
    }
}
