/*
 * Passes each selected point's coordinates straight to the given bar chart view's handleTouch
 * method.
 */
package jaldanor.timeWorkedPro.controls.charts;

import jaldanor.timeWorkedPro.controls.PointSelectListener;

class BarsChartTouchListener implements PointSelectListener {

	final BarsChartView view;

	BarsChartTouchListener(BarsChartView view) {
		this.view = view;
	}

	@Override
	public void onPointSelected(float x, float y) {
		view.handleTouch(x, y);
	}
}
