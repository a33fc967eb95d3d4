/*
 * Runnable that asks the shared AlarmScheduler to recompute alarms for the today activity when
 * run.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.AlarmScheduler;

class ReminderRunnable implements Runnable {
    final TodayActivity activity;

    ReminderRunnable(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlarmScheduler.getInstance().updateAlarms(activity);
    }
}
