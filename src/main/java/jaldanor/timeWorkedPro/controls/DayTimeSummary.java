/*
 * Value holding one labelled span of a day: title, subtitle, float start and end, a DayTimeKind
 * and a display color. It has no setters. Nothing here checks that start precedes end or fixes the
 * unit of either.
 */
package jaldanor.timeWorkedPro.controls;

public class DayTimeSummary {
	private String title;
	private String subtitle;
	private float start;
	private float end;
	private DayTimeKind kind;
	
	private int color;
	
	public DayTimeSummary(String title, String subtitle, float start, float end, DayTimeKind kind,
			int color) {
		this.title = title;
		this.subtitle = subtitle;
		this.start = start;
		this.end = end;
		this.kind = kind;
		this.color = color;
	}
	
	public String getTitle() {
		return title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public float getStart() {
		return start;
	}
	public float getEnd() {
		return end;
	}
	public int getColor() {
		return color;
	}
	
	public DayTimeKind getKind() {
		return kind;
	}

	
}
