/*
 * Forwards a click to TodayActivity.onClickSportsButton, passing the clicked view along unchanged.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class SportsButtonClickListener implements View.OnClickListener {
    final TodayActivity activity;

    SportsButtonClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClickSportsButton(v);
    }
}
