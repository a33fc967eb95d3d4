/*
 * Forwards a click to TodayActivity.onClickBreakButton, passing the clicked view along unchanged.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class BreakButtonClickListener implements View.OnClickListener {
    final TodayActivity activity;

    BreakButtonClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClickBreakButton(view);
    }
}
