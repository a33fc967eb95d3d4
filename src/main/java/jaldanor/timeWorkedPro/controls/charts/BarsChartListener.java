/*
 * Callbacks reporting taps on a chart bar or on a label.
 */
package jaldanor.timeWorkedPro.controls.charts;

public interface BarsChartListener {
	public void onBarClicked(int position, String label);
	public void onLabelClicked(String label);
}
