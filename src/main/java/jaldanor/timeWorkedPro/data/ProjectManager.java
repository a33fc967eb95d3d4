/*
 * Single shared owner of the project list, a placeholder project and task both with id "???", and
 * a set of phase names. It builds the picker and edit dialogs for projects and tasks, handing each
 * button and list event to a small listener object that calls back into this class and into
 * DataManager to save. It also reads projects from XML nodes and writes them to an XmlSerializer.
 * It merges worked days per project into delimited text lines.
 */
package jaldanor.timeWorkedPro.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.ElementCreationView;
import jaldanor.timeWorkedPro.controls.PickerListView;

public class ProjectManager {

	private static ProjectManager instance;
	
	/**
	 * Handed out as-is by getProjects, so callers see and can change this very list.
	 */
	private ArrayList<Project> projects = new ArrayList<>();
	/**
	 * Kept outside the projects list, so getProject never returns it; its price is read from
	 * AppSettings once, when the singleton is built.
	 */
	private Project       unknownProject;
	private Set<String> phases;
	
	private ProjectManager(){
		
		this.unknownProject = new Project("???","",Color.GRAY, AppSettings.getInstance().getDefaultProjectPrice());
		this.unknownProject.addTask(new Task("???","","", unknownProject, this.unknownProject.getColor()));
		this.phases = new HashSet<>();
	}

	/**
	 * Rounds to the nearest hundredth: 1.236 becomes 123.6, rounds to 124, and divides back to
	 * 1.24.
	 */
	private float roundTwoDecimals(float value) {
		return Math.round(value*100f)/100f;
	}

	/**
	 * Each enabled column is written with a leading '|' marker, so the line starts with the
	 * separator and has none at the end; numeric columns also get a space after it. With only
	 * project "A" and 5,400,000 ms shown, separator ';' and a decimal-point locale, the result is
	 * ";A; 1.50" plus a newline.
	 */
	private String formatTaskLine(WorkedSummary t, boolean showProjectName, boolean showTaskName, boolean showName, boolean showTimeWorked, boolean showAdjustment, boolean showEarnings, boolean showPrice, char separator, Activity activity) {

		String line = "";
		// Times are in milliseconds; dividing by 3,600,000 gives hours, so 5,400,000 becomes 1.5.
		float timeWorked = roundTwoDecimals(t.getTimeWorked()/3600000f);

		if (showProjectName) {
			line += "|" + t.getProjectName();
		}

		if (showTaskName) {
			// Non-task summaries still get an empty column so the columns line up across lines.
			if (t.isTask()) {
				line += "|" + ((WorkedTask)t).getTaskName();
			} else {
				line += "|";
			}
		}

		if (showName) {
			line += "|" + t.getName();
		}

		if (showTimeWorked) {
			line += String.format(Locale.getDefault(), "%c %.2f",'|', timeWorked);
		}

		if (showAdjustment) {
			float adjustment = roundTwoDecimals(t.getAdjustment()/3600000f);
			line += String.format(Locale.getDefault(), "%c %.2f",'|', adjustment);
		}

		if (showEarnings) {
			line += String.format(Locale.getDefault(), "%c %.2f",'|', t.getEarnings());
		}

		if (showPrice) {
			line += String.format(Locale.getDefault(), "%c %.2f",'|', t.getPrice());
		}

		line += "\n";

		// Decimal commas would clash with a comma separator
		if (separator == ',') {
			// This must run before the markers are swapped, or the comma separators themselves
			// would turn into dots; commas inside names are changed too.
			line = line.replace(',', '.');
		}
		line = line.replace('|', separator);

		return line;
	}

	 /**
	  * Shows the tasks of one project in a picker dialog, leaving out finished tasks when
	  * hideFinished is set. The title is a selection prompt when a user action is given and a
	  * manager heading otherwise. The negative button goes back to the project picker with the
	  * same arguments.
	  */
	 final void selectTask(final Project project, final UserAction userAction, final Task lastTask, final Context context, final boolean hideFinished, final EntrySaveListener entryForm, final ChangeListener changeListener) {
		
		Log.d("ProjectManager",String.format("selectTask() [project=%s, userAction=%s]",project.toString(),(userAction != null ? userAction.toString() : "null")));

		ArrayList<Pair<String,Integer>> items = new ArrayList<>();
		for (Task t : project.getTasks()){
			if (!hideFinished || !t.isFinished()) {
				items.add( new Pair<>(t.getId(), t.getColor()));
			}
		}

		final PickerListView pickerListView = new PickerListView(context);
		final Resources res = pickerListView.getResources();

		pickerListView.setItems(items, 
			    res.getString(R.string.addTask),
			    res.getString(R.string.showFinished),
			    Color.GREEN,
			    R.drawable.btn_dark,
		        R.drawable.btn_clear,
				hideFinished);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		String title;
		if (userAction != null) {
			title = String.format(res.getString(R.string.selectTask), project.getId());
		} else {
			title = String.format("%s [%s]", res.getString(R.string.projectManager), project.getId());
		}
		builder.setTitle(title);		
		builder.setView(pickerListView);
		builder.setNegativeButton(R.string.returnToProjects, new RetrySelectTaskClickListener(this, userAction, lastTask, context, hideFinished, entryForm, changeListener));
	
		// The dialog is created before the listener is attached because the listener needs it to
		// close the dialog after a pick or a filter change.
		final AlertDialog dialog = builder.create();	
		
		pickerListView.setOnPickerListListener(new TaskPickerListener(this, project, entryForm, dialog, pickerListView, context, changeListener, userAction, lastTask));
				
		dialog.show();
	}

	 /**
	  * The default id is the projects label plus the current count, so with 2 projects it ends in
	  * "_2"; price and currency unit come from AppSettings.
	  */
	 void showAddProjectDialog(PickerListView pickerListView, Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AppSettings app       = AppSettings.getInstance();
		ElementCreationView eleCreation = new ElementCreationView(context);
		
		Resources res = eleCreation.getResources();
		// Negating a draw from 0..0xFFFFFF gives an opaque color for every nonzero draw: a draw of
		// 1 gives -1, which is 0xFFFFFFFF.
		eleCreation.showElement(
				res.getString(R.string.addProject), 
				res.getString(R.string.projects)+"_"+projects.size(), 
				-new Random().nextInt(0xFFFFFF+1), 
				true, 
				res.getString(R.string.noData), 
				app.getDefaultProjectPrice(), 
				app.getCurrencyCode()+" / h");
		
		builder.setView(eleCreation);
		
		builder.setPositiveButton(R.string.addProject, new AddProjectClickListener(this,eleCreation, context, pickerListView));		
		builder.setNegativeButton(R.string.cancel, new ProjectCancelClickListener(this));
				
		builder.show();			
	}

	 /**
	  * Opens the add-task dialog with a name built from the task count, the no-data text for
	  * description and phase, a random color, the current project id and all project ids.
	  */
	 final void showAddTaskDialog(final PickerListView pickerListView, final Project project, Context context) {
		
		AlertDialog.Builder builder   = new AlertDialog.Builder(context);
		ElementCreationView eleCreation = new ElementCreationView(context);
		Resources res = eleCreation.getResources();
		eleCreation.showProjectElement(
				res.getString(R.string.addTask),
				res.getString(R.string.task)+"_"+project.getTasks().size(),
				res.getString(R.string.noData), 
				res.getString(R.string.noData), 
				-new Random().nextInt(0xFFFFFF+1), 
				true,
				project.getId(),
				getInstance().getProjectNames());
		
		builder.setView(eleCreation);

		final String sErrorNameTask = res.getString(R.string.alreadyExists);
		
		builder.setPositiveButton(R.string.addTask, new AddTaskClickListener(this, eleCreation, pickerListView, sErrorNameTask, context));
		builder.setNegativeButton(R.string.cancel, new TaskCancelClickListener(this));
		
		builder.show();			
	}

	public static ProjectManager getInstance(){
		if (instance == null){
			instance = new ProjectManager();
		}
		return instance;
	}
	
	private List<String> getProjectNames(){
		ArrayList<String> ret = new ArrayList<>();
		for (Project p : getProjects()){
			ret.add(p.getId());
		}
		return ret;
	}
	
	 final void sortProjects(){
		
		if (projects != null){					
			Collections.sort(projects, new ProjectComparator(this));
		}		
	}

	/**
	 * Builds export text from the days grouped by project name: with showName on, one line per
	 * task of each project, otherwise one line per project. Projects come out in HashMap order,
	 * not in the sorted list order.
	 */
	public String formatTasks(List<WorkedDay> listOfWorkedDays, boolean showProjectName, boolean showTaskName, boolean showName, boolean showTimeWorked, boolean showAdjustment, boolean showEarnings, boolean showPrice, char separator, Activity activity) {

		String output = "";
		for (WorkedSummary settingsSource : groupProjectsByName(listOfWorkedDays).values()) {

			if (showName) {
				WorkedProject wProject = ((WorkedProject) settingsSource);
				for (WorkedSummary t : wProject.getTaskMap().values()) {
					output += formatTaskLine(t, showProjectName, showTaskName, showName, showTimeWorked,showAdjustment, showEarnings,showPrice, separator, activity);
				}
			} else {
				output += formatTaskLine(settingsSource, showProjectName, showTaskName, showName, showTimeWorked,showAdjustment, showEarnings,showPrice,separator, activity);
			}

		}
		return output;
	}

	/**
	 * Merges the per-project summaries of all non-null days into one entry per name: the first
	 * summary seen for a name is stored, and each later one is merged into it.
	 */
	public HashMap<String, WorkedSummary> groupProjectsByName(List<WorkedDay> listOfWorkedDays) {
		/* Unificar la información de listOfWorkedDays en settingsSourceMap*/
		HashMap<String, WorkedSummary> settingsSourceMap = new HashMap<>();

		for (WorkedDay day : listOfWorkedDays) {
			if (day != null) {
				for (WorkedSummary summary : day.getSummariesByProject().values()) {
					String projectName = summary.getName();
					WorkedProject wProject = (WorkedProject) settingsSourceMap.get(projectName);

					if (wProject == null) {
						settingsSourceMap.put(projectName, summary);
					} else {
						wProject.mergeProject((WorkedProject)summary);
					}
				}
			}
		}
		return settingsSourceMap;
	}

	public Project getUnknownProject() {
		return unknownProject;
	}

	/**
	 * Returns null without changes when the id is taken; otherwise adds the project, re-sorts and
	 * returns it, leaving saving to the caller. A null or empty id never matches in getProject, so
	 * it yields a new project.
	 */
	public Project createProject(String sIdProject, String sDescription, int iColor, float project_price) {
		Log.d("ProjectManager",  String.format( "getProject() [sIdProject=%s]", sIdProject));

		Project project = null;
		if (getProject(sIdProject) == null) {
			project = new Project(sIdProject, sDescription, iColor, project_price);
			projects.add(project);
			sortProjects();
		}
		return project;
	}

	public void addPhase(String phase) {
		phases.add(phase);
	}

	/**
	 * Shows all projects, or only unfinished ones when hideFinished is set, in a picker dialog.
	 * The suggestion is the last task, or the placeholder task if none was given. The negative
	 * button hands that suggestion on. The positive button, which clears the selection, is added
	 * only when a real suggestion exists.
	 */
	public void selectProject(UserAction userAction, Task lastTask, Context context, boolean hideFinished, EntrySaveListener entryForm, ChangeListener changeListener) {

		Log.d("ProjectManager",String.format("selectProject() [userAction=%s]",(userAction != null ? userAction.toString() : "null")));

		ArrayList<Pair<String, Integer>> items = new ArrayList<>();
		for (Project p : projects){

			if (!hideFinished || !p.isFinished()) {
				items.add(new Pair<>(p.getId(), p.getColor()));
			}
		}

		final PickerListView pickerListView = new PickerListView(context);
		final Resources      res = pickerListView.getResources();

		pickerListView.setItems(items,
				res.getString(R.string.addProject), res.getString(R.string.showFinished),
				Color.GREEN, R.drawable.btn_dark, R.drawable.btn_clear,hideFinished);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		Task bestSuggestion = (lastTask != null ? lastTask : getUnknownTask());
		// Detection goes by id, so any task with id "???" counts as no suggestion.
		boolean bNoProjectAvailable = bestSuggestion.getId().equals("???");

		int iBtnTextRes;
		String sTitle;
		if (userAction != null) {
			sTitle = res.getString(R.string.selectProyect);
			iBtnTextRes = (bNoProjectAvailable ? R.string.unknow : R.string.keepLastTask );
		} else {
			sTitle = res.getString(R.string.projectManager);
			iBtnTextRes = R.string.cameBack;
		}

		builder.setTitle(sTitle);		
		builder.setView(pickerListView);

		builder.setNegativeButton(iBtnTextRes, new SuggestedTaskClickListener(this, entryForm, bestSuggestion));
		if (!bNoProjectAvailable) {
			builder.setPositiveButton(R.string.unknow, new ClearSelectionClickListener(this, entryForm));
		}
		
		final AlertDialog dialog = builder.create();	
		
		pickerListView.setOnPickerListListener(new ProjectPickerListener(this, userAction,  bestSuggestion, context, hideFinished, entryForm, changeListener, dialog, pickerListView));		
				
		dialog.show();		
	}

	/**
	 * Opens the edit dialog for a task, prefilled with its values, the owning project id and all
	 * project ids; a null task opens nothing. The delete callback receives the built dialog so it
	 * can dismiss it.
	 */
	public void modifyTask(final Project p, final Task t, final PickerListView pickerListView, Context context, ChangeListener changeListener) {
		
	    if (t != null){
	    	
	    	AlertDialog.Builder builder   = new AlertDialog.Builder(context);
	    	ElementCreationView eleView = new ElementCreationView(context);
	    	
	    	Resources res = eleView.getResources();
	    	
	    	eleView.showFinishedProjectElement(
	    			res.getString(R.string.modifyTask), 
	    			t.getId(), 
	    			t.getText(), 
	    			t.getPhase(), 
	    			t.getColor(), 
	    			false, 
	    			p.getId(),
					getInstance().getProjectNames(),
					t.isFinished());
	    	
	    	builder.setView(eleView);
			builder.setPositiveButton(R.string.modifyTask, new TaskEditClickListener(this,eleView, t, p, context, pickerListView, changeListener));
			builder.setNegativeButton(R.string.cancel, new TaskCancelClickListener(this));		
							
			final AlertDialog dialog = builder.create();
			eleView.setOnElementRemoveListener(new TaskDeleteListener(this, p, pickerListView, dialog, changeListener));

			dialog.show();	
	    }
	}

	/**
	 * Opens the edit dialog for a project, prefilled with its current values; a null project opens
	 * nothing. The delete callback gets the built dialog so it can dismiss it after a removal.
	 */
	public void modifyProject(final Project p, final PickerListView pickerListView, Context context, ChangeListener changeListener) {
		
	    if (p != null){
	    	
	    	AppSettings app = AppSettings.getInstance();	    	
	    	AlertDialog.Builder builder   = new AlertDialog.Builder(context);
	    	ElementCreationView eleView = new ElementCreationView(context);
	    	
	    	Resources res = eleView.getResources();	    	
			String price_unit = app.getCurrencyCode() + " / h";
	    	
	    	eleView.showFinishedElement(
	    			res.getString(R.string.modifyProject), 
	    			p.getId(), 
	    			p.getColor(), 
	    			false,	    			
	    			p.getDescription(), 
			    	p.getPrice(),
			    	price_unit,
					p.isFinished());
	    	
	    	builder.setView(eleView);
			builder.setPositiveButton(R.string.modifyProject, new ProjectEditClickListener(this, p, eleView, context, changeListener, pickerListView));
			builder.setNegativeButton(R.string.cancel, new ProjectCancelClickListener(this));		
							
			final AlertDialog dialog = builder.create();	
		
			eleView.setOnElementRemoveListener(new ProjectDeleteListener(this, pickerListView, dialog, changeListener, p));

			dialog.show();
		
	    }
	}

	/**
	 * A null node list returns false and leaves the projects alone. Otherwise the list is cleared
	 * first and one Project is built per node. An exception returns false and keeps only the
	 * projects added before it. An empty node list succeeds with no projects.
	 */
	public boolean loadFromXml(NodeList child) {

		Log.d("ProjectManager", "loadDataFromXml()");	
		
		boolean bSuccess = false;
			
		if (child != null){
													
			projects.clear();			
			try{				
				bSuccess = true;
					
				for (int i = 0; i < child.getLength(); i++){
					Project p = new Project(child.item(i));
					if (p != null){
										
						projects.add(p);												
					}
				}
				sortProjects();
				
			}catch (Exception e){
				Log.e("ProjectManager", String.format("loadDataFromXml(): Excepcion: %s \n %s", e.getMessage(), e.getStackTrace()) );	
				bSuccess = false;			
			}			
		}
		
		return bSuccess;
	}

	/**
	 * Writes all projects inside one ProjectManager element. The result is true only if every
	 * project's own save reports true; an exception returns false, and if it comes after startTag
	 * the end tag is never written.
	 */
	public boolean saveToXml(XmlSerializer serializer) {
		
		Log.d("ProjectManager", "saveToXmlData(XmlSerializer)");		
		boolean bSuccess = false;
		
		try {																										
											
			serializer.text("\n");
			serializer.startTag("", "ProjectManager");
			serializer.text("\n\n");
				
			bSuccess = true;
			for (Project p : projects){
				if (p != null){
					
					bSuccess &= p.saveToXml(serializer);
					serializer.text("\n");
				}
			}
				
			serializer.text("\n\n");
			serializer.endTag("", "ProjectManager");
							
		} catch (Exception e) {					
			Log.e("ProjectManager", String.format("saveToXmlData(): %s\n %s",e.getMessage(), e.getStackTrace()) );		
			bSuccess = false;
		}
			
		return bSuccess;
	}

	/**
	 * Adds the task to the target project first. Only when that succeeds does it remove the task
	 * from its old project and repoint it, so a failed add leaves the task where it was. An
	 * unknown target returns false.
	 */
	protected boolean moveTask(Task task, String projectName) {

		boolean bSuccess = false;
		Project newProject = getProject(projectName);

		if (newProject != null) {
			Project lastProject = task.getProject();
			bSuccess = newProject.addTask(task);
			if (bSuccess) {
				lastProject.removeTask(task.getId());
				task.setProject(newProject);
			}
		}
		return bSuccess;
	}

	public ArrayList<Project> getProjects(){
		return projects;
	}
	
	/**
	 * Linear search returning the first project whose id matches; a null or empty id returns null
	 * without searching.
	 */
	public Project getProject(String sIdProject){
		
		Log.d("ProjectManager",  String.format( "getProject() [sIdProject=%s]", sIdProject));

		Project result = null;
		
		if ((sIdProject != null) && !sIdProject.equals("")) {
			Iterator<Project> it = projects.iterator();
			while (it.hasNext()) {
				Project p = it.next();
				if (p.getId().equals(sIdProject)){
					result = p;
					break;
				}
			}
		}
		
		return result;		
	}

	/**
	 * Sorts a new list built from the set, so the set itself stays unordered; an empty set gives
	 * an empty list.
	 */
	public List<String> getSortedPhases() {
		List<String> outputList = new ArrayList<>(phases);
		if (!outputList.isEmpty()) {
			Collections.sort(outputList, new IdComparator(this));
		}
		return outputList;
	}

	/**
	 * Calls delete on the project before taking it out of the list; an unknown id returns false.
	 */
	public boolean removeProject(String sIdProject){
		
		boolean bSuccess = false;
		Project p = getProject(sIdProject);
		
		if (p != null){
					
			p.delete();			
			bSuccess = projects.remove(p);
		}
		return bSuccess;
	}

	public Task getUnknownTask() {
		Log.d("ProjectManager", String.format("getUnknowTask()"));
		return unknownProject.getTask("???");
	}
}
