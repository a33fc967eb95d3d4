/*
 * Switches the today screen between its normal and per-project details modes, then redraws it.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DetailsClickListener;
import jaldanor.timeWorkedPro.controls.DisplayMode;

class DetailsToggleHandler implements DetailsClickListener {
    final TodayActivity activity;

    DetailsToggleHandler(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickDetailsLess() {
        // The mode is stored first, so the redraw that follows runs with the new mode.
        activity.displayMode = DisplayMode.normal;
        activity.updateWorkedDayView();
    }

    @Override
    public void onClickDetailsPlus() {
        activity.displayMode = DisplayMode.projects;
        activity.updateWorkedDayView();
    }
}
