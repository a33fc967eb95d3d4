/*
 * Holds one pie slice's value, label, color and the name sent to click listeners.
 */
package jaldanor.timeWorkedPro.controls.charts;

public class SliceData 
{
	private float value, percent;
	private String label;
	private int color;
	private String name;
	
	/**
	 * Set by CircleChartView as negative degrees during painting and read back to match taps to
	 * slices.
	 */
	protected float startAngle, endAngle;
	
	public  SliceData(String name, float value, float percent, String label, int color) {
		this.name = name;
		this.value = value;
		this.percent = percent;		
		this.label = label;
		this.color = color;
	}


	public float getValue() {
		return value;
	}


	public String getLabel() {
		return label;
	}


	public int getColor() {
		return color;
	}

	public String getName() {
		return name;
	}
}
