/*
 * Back button of the task picker: it reopens the project picker with the user action, last task,
 * filter flag, entry form and change listener the task picker was opened with.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.DialogInterface;

class RetrySelectTaskClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;
    final UserAction userAction;
    final Task lastTask;
    final Context context;
    final boolean hideFinished;
    final EntrySaveListener entryForm;
    final ChangeListener changeListener;

    RetrySelectTaskClickListener(ProjectManager manager, UserAction userAction, Task lastTask, Context context, boolean hideFinished, EntrySaveListener entryForm, ChangeListener changeListener) {
        this.manager = manager;
        this.userAction = userAction;
        this.lastTask = lastTask;
        this.context = context;
        this.hideFinished = hideFinished;
        this.entryForm = entryForm;
        this.changeListener = changeListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int itemNumber) {
        // The filter flag is the one the task picker last used, which after a toggle there may
        // differ from the project picker's earlier setting.
        manager.selectProject(userAction, lastTask, context, hideFinished, entryForm, changeListener);
    }

}
