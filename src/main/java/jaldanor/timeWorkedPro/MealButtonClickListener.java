/*
 * Forwards a click to TodayActivity.onClickMealButton, passing the clicked view along unchanged.
 */
package jaldanor.timeWorkedPro;

import android.view.View;

class MealButtonClickListener implements View.OnClickListener {
    final TodayActivity activity;

    MealButtonClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClickMealButton(view);
    }
}
