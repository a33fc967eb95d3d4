/*
 * Holds one chart range between two values, with a label and color, and orders arrays of ranges by
 * span, the absolute distance between the ends.
 */
package jaldanor.timeWorkedPro.controls.charts;

public class ChartSegment {
	private float from, to;
	private String label;
	private int color;

	public ChartSegment(float from, float to, String label, int color) {
		this.from = from;
		this.to = to;
		this.label = label;
		this.color = color;
	}

	/**
	 * Bubble-sorts the array in place, widest span first, and returns the same array; equal spans
	 * keep their order, so spans 2, 5, 3 become 5, 3, 2.
	 */
	public static ChartSegment[] sortDescending(ChartSegment[] slices) {

		if(slices.length > 1) {
			for(int i = 1; i < slices.length; i++) {
				for(int j = 0; j < slices.length - i; j++) {
					if(slices[j].getSpan() < slices[j+1].getSpan()) {
						ChartSegment tmp = slices[j];
						
						slices[j] = slices[j+1];
						slices[j+1] = tmp;
					}
				}
			}
		}
		
		return slices;
	}

	public float getFrom() {
		return from;
	}

	public float getTo() {
		return to;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}
	
	public float getSpan() {
		return Math.abs(from - to);
	}
}
