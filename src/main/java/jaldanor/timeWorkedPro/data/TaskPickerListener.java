/*
 * Handles task picker events for the one project given to selectTask. Picking a task passes it to
 * the entry form and cancels the dialog. Toggling the finished filter rebuilds the task picker
 * with the new flag. Add opens the add-task dialog and edit opens the task edit dialog with this
 * picker.
 */
package jaldanor.timeWorkedPro.data;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.PickerListListener;
import jaldanor.timeWorkedPro.controls.PickerListView;

class TaskPickerListener implements PickerListListener {

    final ProjectManager manager;
    final Project project;
    final EntrySaveListener entryForm;
    final AlertDialog dialog;
    final PickerListView pickerListView;
    final Context context;
    final ChangeListener changeListener;
    final UserAction userAction;
    final Task lastTask;

    TaskPickerListener(ProjectManager manager, Project project, EntrySaveListener entryForm, AlertDialog dialog, PickerListView pickerListView, Context context, ChangeListener changeListener, UserAction userAction, Task lastTask) {
        this.manager = manager;
        this.project = project;
        this.entryForm = entryForm;
        this.dialog = dialog;
        this.pickerListView = pickerListView;
        this.context = context;
        this.changeListener = changeListener;
        this.userAction = userAction;
        this.lastTask = lastTask;
    }

    @Override
    public void onAddClicked() {
        manager.showAddTaskDialog(pickerListView, project, context);
    }

    @Override
    public void onItemSelected(String elementId) {
        Log.d("ProjectManager", String.format("onElementPicked() [sIdTask=%s]", elementId));
        Task t = project.getTask(elementId);
        // An unknown id is ignored without a message and the dialog stays open, unlike edit, which
        // shows a toast.
        if (t != null) {
            if (entryForm != null) {
                entryForm.onSelected(t);
            }
            // The dialog closes even when no entry form is attached.
            dialog.cancel();
        }
    }

    @Override
    public void onCheckChanged(boolean hideFinished) {
        // The rebuilt dialog is shown before this one is cancelled, and its back button carries
        // the new flag too.
        manager.selectTask(project, userAction, lastTask, context, hideFinished, entryForm, changeListener);
        dialog.cancel();
    }

    @Override
    public void onItemEdited(String elementId) {
        Task t = project.getTask(elementId);
        if (t != null) {
            manager.modifyTask(project, t, pickerListView, context, changeListener);
        } else {
            Toast.makeText(context,R.string.taskNotFound,Toast.LENGTH_LONG).show();
        }
    }

}
