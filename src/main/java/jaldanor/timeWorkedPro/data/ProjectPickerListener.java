/*
 * Reacts to events from the project picker built by selectProject, keeping that call's arguments
 * for the next dialog. Picking a known project opens its task picker and cancels this dialog;
 * toggling the finished filter rebuilds the project picker and cancels this one. Add opens the
 * add-project dialog and edit opens the project edit dialog, both with this picker so changes show
 * in it.
 */
package jaldanor.timeWorkedPro.data;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.PickerListListener;
import jaldanor.timeWorkedPro.controls.PickerListView;

class ProjectPickerListener implements PickerListListener {

    final ProjectManager manager;
    final UserAction userAction;
    final Task lastTask;
    final Context context;
    final boolean hideFinished;
    final EntrySaveListener entryForm;
    final ChangeListener changeListener;
    final AlertDialog dialog;
    final PickerListView pickerListView;

    ProjectPickerListener(ProjectManager manager, UserAction userAction, Task lastTask, Context context, boolean hideFinished, EntrySaveListener entryForm, ChangeListener changeListener, AlertDialog dialog, PickerListView pickerListView) {
        this.manager = manager;
        this.userAction = userAction;
        this.lastTask = lastTask;
        this.context = context;
        this.hideFinished = hideFinished;
        this.entryForm = entryForm;
        this.changeListener = changeListener;
        this.dialog = dialog;
        this.pickerListView = pickerListView;
    }

    @Override
    public void onAddClicked() {
        manager.showAddProjectDialog(pickerListView, context);
    }

    @Override
    public void onItemSelected(String elementId) {
        Log.d("ProjectManager", String.format( "onElementPicked() [sIdProyec=%s]", elementId));
        Project project = manager.getProject(elementId);
        // An unknown id logs an error and shows a toast, leaving the dialog open.
        if (project != null) {
            manager.selectTask(project, userAction, lastTask, context, hideFinished, entryForm, changeListener);
            // The next dialog is shown before this one is cancelled.
            dialog.cancel();
        } else {
            Log.e("ProjectManager", "Project not found: " + elementId);
            Toast.makeText(context, R.string.projectNotFound, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCheckChanged(boolean hideFinished) {
        // The filter is applied by building a new dialog with the new flag rather than changing
        // this list in place.
        manager.selectProject(userAction, lastTask, context, hideFinished, entryForm, changeListener);
        dialog.cancel();
    }

    @Override
    public void onItemEdited(String elementId) {
        Project project = ProjectManager.getInstance().getProject(elementId);
        if (project != null) {
            manager.modifyProject(project, pickerListView, context, changeListener);
        } else {
            Toast.makeText(context, R.string.projectNotFound, Toast.LENGTH_LONG).show();
        }
    }

}
