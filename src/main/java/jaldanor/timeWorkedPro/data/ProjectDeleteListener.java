/*
 * Runs when the project edit dialog asks for a deletion. It removes the project with the given id
 * from the ProjectManager singleton. Only if that succeeded does it save, drop the id from the
 * picker list when one exists, dismiss the dialog and report the project captured at construction
 * to the change listener.
 */
package jaldanor.timeWorkedPro.data;

import android.app.AlertDialog;

import jaldanor.timeWorkedPro.controls.PickerListView;
import jaldanor.timeWorkedPro.controls.StringCallback;

class ProjectDeleteListener implements StringCallback {

    final ProjectManager manager;
    final PickerListView pickerListView;
    final AlertDialog dialog;
    final ChangeListener changeListener;
    final Project project;

    ProjectDeleteListener(ProjectManager manager, PickerListView pickerListView, AlertDialog dialog, ChangeListener changeListener, Project project) {
        this.manager = manager;
        this.pickerListView = pickerListView;
        this.dialog = dialog;
        this.changeListener = changeListener;
        this.project = project;
    }

    @Override
    public void onResult(String elementId) {
        boolean result = ProjectManager.getInstance().removeProject(elementId);
        // An id with no matching project leaves everything untouched, including the open dialog.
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
