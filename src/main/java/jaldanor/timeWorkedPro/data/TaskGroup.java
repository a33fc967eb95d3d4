/*
 * Collects the WorkedTask entries of one project that share a phase name, and presents them as a
 * single WorkedSummary. The worked time is summed as each entry is accepted. Colour, price and
 * project name come from the project. Earnings are recomputed from the stored entries on every
 * call, and the adjustment is always reported as zero.
 */
package jaldanor.timeWorkedPro.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskGroup implements WorkedSummary {

    private String taskName;
    private long timeWorked;
    private List<WorkedTask> entries;
    private Project project;

    protected TaskGroup(Project project, String taskName) {
        this.taskName = taskName;
        this.project = project;
        this.timeWorked = 0;
        this.entries = new ArrayList<>();
    }

    // interface WorkedSummary
    @Override
    public String getName() {
        return taskName;
    }

    @Override
    public int getColor() {
        return project.getColor();
    }

    @Override
    public long getTimeWorked() {
        return timeWorked;
    }

    @Override
    public long getAdjustment() {
        return 0;
    }

    @Override
    public float getEarnings() {
        // Adds up each entry's own earnings, which already include the entry's adjustment pay, so
        // an empty group yields 0.
        float totalRatio = 0;
        for (WorkedTask task: entries) {
            totalRatio += task.getEarnings();
        }
        return totalRatio;
    }

    @Override
    public boolean isTask() {
        return false;
    }

    @Override
    public String getProjectName() {
        return project.getName();
    }

    @Override
    public float getPrice() {
        return project.getPrice();
    }
    // end WorkedSummary

    protected boolean addEntry(WorkedTask entry) {
        boolean result = false;
        // getTaskName returns the task's phase, so only entries whose phase equals this group's
        // name are accepted. Any other entry returns false and leaves the list and the total
        // unchanged.
        if (entry.getTaskName().equals(taskName)) {
            entries.add(entry);
            // The running total captures the entry's time at the moment it is added, so later
            // changes to that entry are not reflected here.
            timeWorked += entry.getTimeWorked();
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s-%s : timeWorked:%d", taskName, project.toString(), timeWorked);
    }

}
