/*
 * Click handler with an empty body; pressing the cancel button of a task dialog only lets the
 * dialog close itself.
 */
package jaldanor.timeWorkedPro.data;

import android.content.DialogInterface;

class TaskCancelClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;

    TaskCancelClickListener(ProjectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int itemNumber) {
    }

}
