package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.ChangeListener;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.Task;

class TodayRefreshListener implements ChangeListener {
    final TodayActivity activity;

    TodayRefreshListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onTaskChanged(Task task) {
        activity.updateWorkedDayView2();
    }

    public void onProjectChanged(Project project) {
        activity.updateWorkedDayView2();
    }
}
