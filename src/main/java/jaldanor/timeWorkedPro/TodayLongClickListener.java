/*
 * A long press shows every user action; returning true consumes the press, so no normal click
 * follows.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class TodayLongClickListener implements View.OnLongClickListener {
    final TodayActivity activity;

    TodayLongClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showAllUserActions(v);
        return true;
    }
}
