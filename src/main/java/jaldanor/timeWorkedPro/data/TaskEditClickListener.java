/*
 * Applies the values of the task edit dialog. A new id is accepted when unchanged or unused in the
 * task's project. Then id, text, color and finished flag are set, the task moves if another
 * project was chosen, the phase is set, data is saved, and listener and picker are updated. A
 * clash shows a toast.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.PickerListView;

class TaskEditClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;
    final ElementCreationView eleView;
    final Task task;
    final Project project;
    final Context context;
    final PickerListView pickerListView;
    final ChangeListener changeListener;

    TaskEditClickListener(ProjectManager manager, ElementCreationView eleView, Task task, Project project, Context context, PickerListView pickerListView, ChangeListener changeListener) {
        this.manager = manager;
        this.eleView = eleView;
        this.task = task;
        this.project = project;
        this.context = context;
        this.pickerListView = pickerListView;
        this.changeListener = changeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sNewId = eleView.getIdString();
        String sOldId = task.getId();
        // The clash check looks only at the project the dialog was opened for.
        if (sNewId.equals(sOldId) || project.getTask(sNewId) == null) {
            task.setId(sNewId);
            task.setText(eleView.getDescription());
            task.setColor(eleView.getColor());
            task.setFinished(eleView.isFinished());

            // A moved task is removed from the picker, which lists the tasks of the project the
            // dialog was opened for.
            if (!eleView.getProjectId().equals(task.getProjectName())) {
                ProjectManager.getInstance().moveTask(task, eleView.getProjectId());
                if (pickerListView != null) {
                    pickerListView.removeItem(sOldId);
                }
            }
            task.setPhase(eleView.getFase());

            DataManager.getInstance().saveData();
            if (changeListener != null) {
                changeListener.onChanged(task);
            }
            if (pickerListView != null) {
                if (task.isFinished()) {
                    pickerListView.removeItem(sOldId);
                } else {
                    pickerListView.replaceItem(sOldId, sNewId, eleView.getColor());
                }
            }
        } else {
            Toast.makeText(context,R.string.errorNameTask,Toast.LENGTH_LONG).show();
        }

        // Refresh runs whenever the typed id differs from the old one, even when the clash branch
        // changed nothing.
        if (! sNewId.equals(sOldId)) {
            project.refresh();
        }
    }

}
