package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.AlarmScheduler;

class SyncRunnable implements Runnable {
    final TodayActivity activity;

    SyncRunnable(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlarmScheduler.getInstance().updateAlarms(activity);
    }
}
