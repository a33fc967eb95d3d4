/*
 * Handles the confirm button of the add-project dialog. It reads the id typed in the form and
 * creates the project through the ProjectManager singleton when that id is non-empty and not yet
 * used, then saves all data. A failed save removes the new project again. Any failure ends in a
 * toast; success adds the new id and color to the picker list.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.PickerListView;

class AddProjectClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;
    final ElementCreationView eleCreation;
    final Context context;
    final PickerListView pickerListView;

    AddProjectClickListener(ProjectManager manager, ElementCreationView eleCreation, Context context, PickerListView pickerListView) {
        this.manager = manager;
        this.eleCreation = eleCreation;
        this.context = context;
        this.pickerListView = pickerListView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean result = false;
        String sNewId = eleCreation.getIdString();
        // An empty id skips creation entirely, so result stays false and the error toast is shown.
        if (!sNewId.equals("")) {
            ProjectManager p = ProjectManager.getInstance();
            if (p.getProject(sNewId) == null) {
                Project project = p.createProject(sNewId, eleCreation.getDescription(), eleCreation.getColor(), eleCreation.getMoneyValue());
                if (project != null) {
                    DataManager dm = DataManager.getInstance();
                    result = dm.saveData();
                    if (!result) {
                        // Undoing the add keeps the in-memory project list in step with what was
                        // saved.
                        p.removeProject(sNewId);
                    }
                }
            }
        }

        if (!result) {
            Toast.makeText(context, R.string.noProjectOk,Toast.LENGTH_LONG).show();
        } else {
            Pair par = new Pair<String, Integer>(eleCreation.getIdString(), eleCreation.getColor());
            pickerListView.addItem(par);
        }
    }

}
