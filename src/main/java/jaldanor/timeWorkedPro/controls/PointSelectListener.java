package jaldanor.timeWorkedPro.controls;

/**
 * Interface for processing point selection.
 */
public interface PointSelectListener {
/**
 * Called when a point of data is selected
 */
	void onPointSelected(float xValue, float yValue);
}
