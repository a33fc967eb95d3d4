/*
 * Handles taps on the project circle chart, which has two levels held in activity.project. Null
 * means all projects are shown; non-null means one project's tasks are shown. At the top level, a
 * slice or legend tap selects that project and redraws the chart with its tasks. At task level,
 * the same tap shows the task's total and share in a toast. A centre tap clears the selection and
 * redraws the top level.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import jaldanor.timeWorkedPro.controls.charts.CircleChartListener;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.WorkedSummary;
import jaldanor.timeWorkedPro.data.WorkedProject;
import jaldanor.timeWorkedPro.data.WorkedTask;

class ProjectChartListener implements CircleChartListener {
    final ProjectActivity activity;

    ProjectChartListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterClicked() {
        // Only acts at task level, so a centre tap on the project overview does nothing.
        if (activity.project != null) {
            activity.project = null;
            activity.updateView();
        }
    }

    @Override
    public void onSliceClicked(String label) {
        if (activity.project == null) {
            selectProject(label);
        } else {
            showCategoryTotal(label);
        }
    }

    @Override
    public void onLegendClicked(String label) {
        if (activity.project == null) {
            selectProject(label);
        } else {
            showCategoryTotal(label);
        }
    }

    private void selectProject(String label) {
        HashMap<String, WorkedSummary> projectMap;
        // Week mode, and any mode not listed, use the weekly summary.
        switch (activity.viewMode) {
            case month:
                projectMap = activity.monthInfo.getGroupedWorked();
                break;
            case year:
                projectMap = activity.yearInfo.getWorkedProjects();
                break;
            default:
                projectMap = activity.weekInfo.getGroupedWorked();
                break;
        }
        // Unknown labels, and a missing map, leave the selection unchanged.
        if (projectMap != null && projectMap.containsKey(label)) {
            WorkedProject project = (WorkedProject) projectMap.get(label);
            if (project != null) {
                String message = String.format(
                        Locale.getDefault(), "%s %s",
                        activity.getString(R.string.tasks_project),
                        label);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // The selection is set before the chart update, so later taps are handled at task
                // level.
                activity.project = project;
                activity.updateChart(activity.project.getTaskMap());
            }
        }
    }

    private void showCategoryTotal(String label) {
        String text;
        WorkedTask subtask = activity.project.findTask(label);
        if (subtask != null) {
            if (activity.displayMode == DisplayUnit.money) {
                text = AppSettings.getInstance().getCurrencySymbol();
                // The percent is computed in float, so a project with zero earnings gives NaN or
                // infinity rather than an exception.
                float percent = subtask.getEarnings() / activity.project.getEarnings() * 100;
                float amount = subtask.getEarnings();
                text = String.format(Locale.getDefault(), "%s: %.2f %s (%.1f%%)", label, amount, text, percent);
            } else {
                text = "h";
                long startMillis = subtask.getTimeWorked();
                float percent = (float) startMillis / activity.project.getTimeWorked() * 100;
                // Time is in milliseconds: a task with 5,400,000 ms in a 7,200,000 ms project
                // shows as 1.50 h (75.0%).
                float hours = startMillis / 3600000f;
                text = String.format(Locale.getDefault(), "%s: %.2f %s (%.1f%%)", label, hours, text, percent);
            }
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
