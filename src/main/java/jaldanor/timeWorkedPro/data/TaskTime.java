package jaldanor.timeWorkedPro.data;

/**
 * TaskTime Representa la durada de treball associat a un projecte i una tasca
 */
public class TaskTime {

    private long duration;
    private Task task;

    public TaskTime(long timeDuration, Task task) {
        this.duration = timeDuration;
        this.task = task;
    }

    public long getDuration() {
        return duration;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Returns null when no task is set, so callers must allow a duration without a project.
     */
    public Project getProject() {
        if (task != null) {
            return task.getProject();
        }
        return null;
    }
}
