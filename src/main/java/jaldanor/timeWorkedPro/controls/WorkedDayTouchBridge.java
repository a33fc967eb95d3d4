/*
 * Forwards each point selection, with its coordinates, to WorkedDayView.handleTouch.
 */
package jaldanor.timeWorkedPro.controls;

class WorkedDayTouchBridge implements PointSelectListener {
	final WorkedDayView dayView;

	/**
	 * CREA UN NUEVO WORKEDDAYTOUCH
	 */
	WorkedDayTouchBridge(WorkedDayView dayView) {
		this.dayView = dayView;
	}

	@Override
	public void onPointSelected(float x, float y) {
		dayView.handleTouch(x, y);
	}
}
