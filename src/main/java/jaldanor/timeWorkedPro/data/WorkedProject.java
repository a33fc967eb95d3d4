/*
 * Accumulates the WorkedTask records of one project and keeps a running total of their worked time
 * as tasks are added, or merged in from another WorkedProject with the same project name.
 * Adjustment, earnings and pay are summed over the tasks on every call. The tasks can be regrouped
 * two ways: getTaskMap combines them by task id into clones, so the stored records stay unchanged.
 * getTaskGroups gathers them by phase name into TaskGroup objects. The WorkedTask objects are
 * shared with whoever added them, not copied.
 */
package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WorkedProject implements WorkedSummary {

    private Project project;
    private long totalTime;
    private List<WorkedTask> tasks;

    protected WorkedProject(Project project){
        this.project = project;
        this.totalTime = 0;
        this.tasks  = new ArrayList<>();
    }

    // interface WorkedSummary
    @Override
    public String getName() {
        return project.getName();
    }

    public HashMap<String, WorkedSummary> getTaskMap() {
        HashMap<String, WorkedSummary> result = new HashMap<>();
        for(WorkedTask task : tasks) {
            // Entries are keyed by task id. The first occurrence is cloned, and later ones add
            // their time and adjustment to that clone. For example, two records of one task with 1
            // h and 2 h become one entry of 3 h.
            if (result.containsKey(task.getTask().getId())) {
                WorkedTask wt = (WorkedTask) result.get(task.getTask().getId());
                wt.setTimeWorked(wt.getTimeWorked() + task.getTimeWorked());
                wt.addAdjustment(task.getAdjustment());
            } else {
                WorkedSummary clone = (WorkedSummary) task.clone();
                result.put(task.getTask().getId(), clone);
            }
        }
        return result;
    }

    public HashMap<String, TaskGroup> getTaskGroups() {
        HashMap<String, TaskGroup> result = new HashMap<>();
        for(WorkedTask task : tasks) {
            TaskGroup tg;
            // Records sharing a phase name share one TaskGroup, which takes its project from the
            // first record. addEntry always accepts here because the key is that same name.
            if (result.containsKey(task.getTaskName())) {
                tg = result.get(task.getTaskName());
            } else {
                tg = new TaskGroup(task.getProject(), task.getTaskName());
                result.put(tg.getName(), tg);
            }
            tg.addEntry(task);
        }
        return result;
    }

    @Override
    public int getColor() {
        return project.getColor();
    }

    @Override
    public long getTimeWorked() {
        return totalTime;
    }

    @Override
    public long getAdjustment() {
        long result = 0;
        for (WorkedTask wt: tasks) {
            if (wt != null) {
                result +=  wt.getAdjustment();
            }
        }
        return result;
    }


    @Override
    public float getEarnings() {
        float totalRatio = 0;
        for (WorkedTask task: tasks) {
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
    public float getPrice(){
        return project.getPrice();
    }
    // end WorkedSummary

    private List<WorkedTask> getTasks() {
        return tasks;
    }

    public Project getProject() {
        return project;
    }

    public WorkedTask findTask(String taskName) {
        // The map is keyed by task id, so the argument must be an id. The result is a combined
        // clone, so changing it does not affect this project, and it is null when absent.
        return (WorkedTask) getTaskMap().get(taskName);
    }

    public void addTime(long millis, String taskName) {
        WorkedTask wTask =  null;
        // getName returns the task id. If several records match, the last one wins. If none match,
        // nothing happens.
        for (WorkedTask task : tasks) {
            if (task.getName().equals(taskName)) {
                wTask = task;
            }
        }
        if (wTask!=null) {
            // The millis go into the task's adjustment, which feeds pay and earnings, but
            // totalTime is left untouched.
            wTask.addAdjustment(millis);
        }
    }

    protected void addTask(WorkedTask task) {
        Log.d("WorkedProjet", "addTaskWorked()");
        tasks.add(task);
        // totalTime captures the task's time at insertion, so a later setTimeWorked on that task
        // is not reflected.
        totalTime += task.getTimeWorked();
    }

    protected boolean mergeProject(WorkedProject wp) {
        boolean res = false;
        // Projects are matched by name, not identity. On a mismatch nothing is added and false is
        // returned.
        if (this.project.getName().equals(wp.getProject().getName())) {
            List<WorkedTask> wTasks = wp.getTasks();
            for (WorkedTask wTask : wTasks) {
                this.addTask(wTask);
            }
            res = true;
        } else {
            Log.d("WorkedProjet", String.format(Locale.getDefault(),"mergeProject() merging different projects. this.project: %s, merging with: %s", this.project, wp.getProject()));
        }
        return res;
    }

    public float getPay() {
        float result = 0;
        for (WorkedTask task : tasks) {
            // Null entries are skipped.
            if (task != null) {
                result += task.getPay();
            }
        }
        return result;
    }

    @Override
    public String toString(){
        return String.format(Locale.getDefault(), "%s : timeWorked:%d", project.toString(), totalTime);
    }

}
