/*
 * Callbacks reporting taps on a pie slice, a legend entry or the chart center.
 */
package jaldanor.timeWorkedPro.controls.charts;

public interface CircleChartListener 
{
	public void onSliceClicked(String label);
	public void onLegendClicked(String label);
	public void onCenterClicked();
}
