/*
 * Adds today's worked day to the shared DataManager and saves. If saving reports failure, an error
 * toast is posted back to the UI thread.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.DataManager;

class SaveRunnable implements Runnable {
    final TodayActivity activity;

    SaveRunnable(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DataManager manager = DataManager.getInstance();
        manager.addWorkedDay(activity.today);
        if (!manager.saveData()) {
            activity.runOnUiThread(new SaveErrorRunnable(this));
        }
    }
}
