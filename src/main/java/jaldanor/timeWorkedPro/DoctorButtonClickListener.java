/*
 * Forwards a click to TodayActivity.onClickDoctorButton, passing the clicked view along unchanged.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class DoctorButtonClickListener implements View.OnClickListener {
    final TodayActivity activity;

    DoctorButtonClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClickDoctorButton(v);
    }
}
