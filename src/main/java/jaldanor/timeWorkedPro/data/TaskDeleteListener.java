/*
 * Runs when the task edit dialog asks for a deletion. The task with the given id is removed from
 * the project captured at construction. Only on success is data saved, the id removed from the
 * picker, the dialog dismissed and the change listener told about the project rather than the
 * task.
 */
package jaldanor.timeWorkedPro.data;

import android.app.AlertDialog;

import jaldanor.timeWorkedPro.controls.PickerListView;
import jaldanor.timeWorkedPro.controls.StringCallback;

class TaskDeleteListener implements StringCallback {

    final ProjectManager manager;
    final Project project;
    final PickerListView pickerListView;
    final AlertDialog dialog;
    final ChangeListener changeListener;

    TaskDeleteListener(ProjectManager manager, Project project, PickerListView pickerListView, AlertDialog dialog, ChangeListener changeListener) {
        this.manager = manager;
        this.project = project;
        this.pickerListView = pickerListView;
        this.dialog = dialog;
        this.changeListener = changeListener;
    }

    @Override
    public void onResult(String elementId) {
        boolean result = project.removeTask(elementId);
        if (result) {
            DataManager.getInstance().saveData();
            if (pickerListView != null) {
                pickerListView.removeItem(elementId);
            }
            dialog.dismiss();
            if (changeListener != null) {
                changeListener.onChanged(project);
            }
        }
    }

}
