/*
 * Runnable that asks the shared AlarmScheduler to recompute alarms for the given today activity
 * when run.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.AlarmScheduler;

class AlarmsUpdateRunnable implements Runnable {
    final TodayActivity activity;

    AlarmsUpdateRunnable(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlarmScheduler.getInstance().updateAlarms(activity);
    }
}
