/*
 * Applies the values of the project edit dialog to an existing project. The edit is accepted when
 * the id is unchanged or no other project uses it. Then id, description, color, price and finished
 * flag are copied over, data is saved, the change listener is told and the picker entry is
 * updated. A clash only shows a toast.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.PickerListView;

class ProjectEditClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;
    final Project project;
    final ElementCreationView eleView;
    final Context context;
    final ChangeListener changeListener;
    final PickerListView pickerListView;

    ProjectEditClickListener(ProjectManager manager, Project project, ElementCreationView eleView, Context context, ChangeListener changeListener, PickerListView pickerListView) {
        this.manager = manager;
        this.project = project;
        this.eleView = eleView;
        this.context = context;
        this.changeListener = changeListener;
        this.pickerListView = pickerListView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProjectManager p = ProjectManager.getInstance();
        String sOldId = project.getId();
        String sNewId = eleView.getIdString();
        // The old id is compared first because getProject would find this very project when the id
        // stays the same, which would reject every edit that keeps the name.
        if (sNewId.equals(sOldId) || p.getProject(sNewId) == null) {
            project.setId(sNewId);
            project.setDescription(eleView.getDescription());
            project.setColor(eleView.getColor());
            project.setPrice(eleView.getMoneyValue());
            project.setFinished(eleView.isFinished());

            DataManager.getInstance().saveData();
            if (changeListener != null) {
                changeListener.onChanged(project);
            }

            if (pickerListView != null) {
                // A project marked finished is removed under its old id; otherwise its entry is
                // renamed and recolored in place.
                if (project.isFinished()) {
                    pickerListView.removeItem(sOldId);
                } else {
                    pickerListView.replaceItem(sOldId, sNewId, eleView.getColor());
                }
            }
        } else {
            Toast.makeText(context, R.string.noProjectOk, Toast.LENGTH_LONG).show();
        }

        // The list is re-sorted whenever the typed id differs from the old one, including when the
        // clash branch refused the change.
        if (! sNewId.equals(sOldId)) {
            manager.sortProjects();
        }
    }

}
