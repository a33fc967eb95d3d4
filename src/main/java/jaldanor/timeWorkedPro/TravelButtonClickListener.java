/*
 * Forwards a click to TodayActivity.onClickTravelButton, passing the clicked view along unchanged.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class TravelButtonClickListener implements View.OnClickListener {
    final TodayActivity activity;

    TravelButtonClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClickTravelButton(view);
    }
}
