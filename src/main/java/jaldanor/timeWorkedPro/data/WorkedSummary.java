/*
 * Getter-only view of a summarized worked entry, saying whether it is a task and giving its time
 * and earnings figures.
 */
package jaldanor.timeWorkedPro.data;

public interface WorkedSummary {
	
	public String getName();
	public int getColor();
	public long getTimeWorked();
	public long getAdjustment();
	public float getEarnings();
	public boolean isTask();
	public String getProjectName();
	public float getPrice();
}
