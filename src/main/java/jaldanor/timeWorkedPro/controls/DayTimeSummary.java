package jaldanor.timeWorkedPro.controls;

public class DayTimeSummary {
	private String title;
	private String subtitle;
	private float amount;
	private float ratio;
	private DayTimeKind kind;
	
	private int colorId;
	
	public DayTimeSummary(String title, String subtitle, float amount, float ratio, DayTimeKind kind,
			int colorId) {
		this.title = title;
		this.subtitle = subtitle;
		this.amount = amount;
		this.ratio = ratio;
		this.kind = kind;
		this.colorId = colorId;
	}
	
	public String getTitle() {
		return title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public float getAmount() {
		return amount;
	}
	public float getRatio() {
		return ratio;
	}
	public int getColorId() {
		return colorId;
	}
	
	public DayTimeKind getKind() {
		return kind;
	}

	
}
