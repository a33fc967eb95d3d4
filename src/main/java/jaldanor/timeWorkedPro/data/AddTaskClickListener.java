/*
 * Confirms a task creation dialog: builds a Task from the id, description, fase and color typed in
 * the creation view, adds it to the chosen project, saves all data and then lists it in the
 * picker. A blank id, an unknown project or an id the project already has shows the error text as
 * a long toast.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.Toast;

import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.PickerListView;

class AddTaskClickListener implements DialogInterface.OnClickListener {

	final ProjectManager manager;
	final ElementCreationView eleCreation;
	final PickerListView pickerListView;
	final String sErrorNameTask;
	final Context context;

	AddTaskClickListener(ProjectManager manager, ElementCreationView eleCreation, PickerListView pickerListView, String sErrorNameTask, Context context) {
		this.manager = manager;
		this.eleCreation = eleCreation;
		this.pickerListView = pickerListView;
		this.sErrorNameTask = sErrorNameTask;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean result = false;
		String sNewId = eleCreation.getIdString();
		Project project = manager.getProject(eleCreation.getProjectId());
		if (!sNewId.equals("") && project != null && project.getTask(sNewId) == null) {
			Task task = new Task(sNewId, eleCreation.getDescription(), eleCreation.getFase(), project, eleCreation.getColor());
			if (project.addTask(task)) {
				result = DataManager.getInstance().saveData();
				if (!result) {
					// A failed save takes the task back out, so the project in memory matches what
					// was stored.
					project.removeTask(sNewId);
				}
			}
		}

		if (!result) {
			Toast.makeText(context, sErrorNameTask, Toast.LENGTH_LONG).show();
		} else {
			pickerListView.addItem(new Pair<String, Integer>(sNewId, eleCreation.getColor()));
		}
	}

}
