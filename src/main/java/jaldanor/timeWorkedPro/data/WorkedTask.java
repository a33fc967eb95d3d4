/*
 * Records time spent on one Task starting at a date, plus an adjustment in milliseconds that can
 * only be added to. Earnings use the project's price: regular hours, meaning worked time minus
 * adjustment, are paid at that price. Adjustment hours are paid at that price times the overtime
 * multiplier from AppSettings. The WorkedSummary name is the task id, while getTaskName returns
 * the task's phase.
 */
package jaldanor.timeWorkedPro.data;

import java.util.Date;
import java.util.Locale;

/**
 * WorkedTask accounts a task (with project and taskname,...) durant una jornada laboral
 */
public class WorkedTask implements WorkedSummary {

    private Task task;
    private long timeWorked;
    private Date startDate;
    private long adjustment;

    protected WorkedTask(Task task, long timeWorked, Date startDate) {
        this.task = task;
        this.timeWorked = timeWorked;
        this.startDate = startDate;
        adjustment = 0;
    }
    //region method WorkedSummary: get times, sizes,...

    @Override
    public String getName() {
        return task.getId();
    }

    @Override
    public int getColor() {
        return task.getColor();
    }

    @Override
    public long getTimeWorked() {
        return timeWorked;
    }

    public void setTimeWorked(long timeWorked) {
        this.timeWorked = timeWorked;
    }

    @Override
    public long getAdjustment() {
        return adjustment;
    }

    @Override
    public boolean isTask() {
        return true;
    }
    @Override
    public String getProjectName() {
        return task.getProject().getName();
    }

    @Override
    public float getPrice(){
        return task.getProject().getPrice();
    }

    @Override
    protected Object clone() {
        // The start date is copied, but the Task is shared. The adjustment is restored through
        // addAdjustment because the constructor resets it to zero.
        WorkedTask result = new WorkedTask(task, timeWorked, (Date)startDate.clone());
        result.addAdjustment(adjustment);
        return result;
    }
    //endregion

    public Task getTask() {
        return task;
    }


    public Date getStartDate() {
        return startDate;
    }

    public Project getProject() {
        return task.getProject();
    }

    /**
     * adds an adjustment to this task.
     * @param value in ms to adjust in this task.
     */
    public void addAdjustment(long value) {
        adjustment += value;
    }

    @Override
    public float getEarnings() {
        // With 9 h worked (32,400,000 ms), a 1 h adjustment, a price of 20 and a multiplier of
        // 1.5: the regular part is 8 h × 20 = 160, the pay is 1.5 × 20 × 1 = 30, and earnings are
        // 190.
        float totalHours = (timeWorked - adjustment) / 3600000f;
        return getPrice() * totalHours + getPay();
    }

    public float getPay() {
        float multiplicator = AppSettings.getInstance().getOvertimeMultiplier();
        // Only the adjustment hours are paid at the overtime rate; a negative adjustment yields
        // negative pay.
        float adjustedHours = adjustment / 3600000f;
        return multiplicator * getPrice() * adjustedHours;
    }

    public String getTaskName() {
        return task.getPhase();
    }

    @Override
    public String toString(){
        return String.format(Locale.getDefault(), "%s : timeWorked:%d, dateTimeInit:%s", task.toString(), timeWorked, startDate);
    }
}
