/*
 * Click handler with an empty body, so pressing the cancel button only lets the dialog dismiss
 * itself.
 */
package jaldanor.timeWorkedPro.data;

import android.content.DialogInterface;

class ProjectCancelClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;

    ProjectCancelClickListener(ProjectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int itemNumber) {
    }

}
