/*
 * Applies the task picked for one user action. Then it redraws the today view and saves today's
 * data through the activity's static save helper, in that order.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.EntrySaveListener;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;

class EntrySaveCallback implements EntrySaveListener {
    final TodayActivity activity;
    final UserAction entry;

    EntrySaveCallback(TodayActivity activity, UserAction userAction) {
        this.activity = activity;
        entry = userAction;
    }

    public void onSelected(Task task) {
        entry.setTask(task);
        activity.updateWorkedDayView();
        TodayActivity.saveTodayData(activity, activity.today);
    }
}
