package jaldanor.timeWorkedPro.data;

public interface SettingsSource {
	
	public String getName();
	public int getCount();
	public long getStartMillis();
	public long getEndMillis();
	public float getRatio();
	public boolean isEnabled();
	public String getNote();
	public float getScale();
}
