package jaldanor.timeWorkedPro;

class ProjectLoadRunnable implements Runnable {
    final TodayActivity activity;
    final long projectId;

    ProjectLoadRunnable(TodayActivity activity, long id) {
        this.activity = activity;
        projectId = id;
    }

    @Override
    public void run() {
        activity.loadProject(projectId);
    }
}
