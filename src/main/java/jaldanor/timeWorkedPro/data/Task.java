package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * Two tasks are equal when both the id and the parent project name match.
 */
public class Task
{
	/*** Constants */
	private final String tag = "TaskType";	// Tag
	
	/** Fields and properties */
	private Project project;				// Parent project
	private String id;					// Unique id to recognize the task
	private String text;				// Description of the task
	private String phase;				// Phase of the task
	private int color;					// Color
	private boolean removed = false;		// Flag for task removed
	private boolean finished;
	
	protected Task(String _id, String _description, String phase, Project parent, int color) 
	{
		this.id = _id;
		this.text = (null == _description) ? "" : _description;
		this.project = parent;
		this.color = color;
		this.phase = phase;
		this.finished = false;
		// The fields are assigned before this check. A null project throws, and the phase is then
		// never registered.
		if (null == this.project)
		{
			throw new ExceptionInInitializerError("The project for the task is null");
		}
		
		registerPhase();
	}
	
	/*** Parsing constructor
	 * 
	 * @param _xmlTaskNode XML node of the task
	 * @param _parent Parent project
	 */
	protected Task(Node _xmlTaskNode, Project _parent)
	{
		this.project = _parent;
		// A missing "id" attribute throws NullPointerException. The parent is not checked for null
		// here.
		this.id = _xmlTaskNode.getAttributes().getNamedItem("id").getNodeValue();
		
		Node child = _xmlTaskNode.getFirstChild();
		if (child != null)
			this.text = child.getNodeValue();
		else
			this.text = "";
		
		Node attribute = _xmlTaskNode.getAttributes().getNamedItem("fase");
		if (attribute != null)
			this.phase = attribute.getNodeValue();
		else
			this.phase = "";
		
		// Parse color
		this.color = -(new Random().nextInt(0x1000000));
		attribute = _xmlTaskNode.getAttributes().getNamedItem("color");
		if (attribute != null)
		{
			String sColor = attribute.getNodeValue();
			try {
				// Parsed with the US locale and truncated to int. This matches the %d written by
				// saveToXml, for example "-16711936".
				this.color = (int)NumberFormat.getNumberInstance(Locale.US).parse(sColor).doubleValue();
			} catch (ParseException e)
			{
				Log.e(tag, "TaskType(Node, ProjectType): Error casting color value");
			}
		}
		
		// Parse finished state
		attribute = _xmlTaskNode.getAttributes().getNamedItem("finished");
		if (attribute != null)
		{
			// Only the exact text "true" sets finished. Anything else, including "TRUE", reads as
			// false.
			if (attribute.getNodeValue().equals("true"))
				this.finished = true;
			else
				this.finished = false;
		}
		else
			this.finished = false;
		
		// Register phase if needed
		registerPhase();
	}

	private void registerPhase() 
	{
		// Null or empty phases are never registered with ProjectManager.
		if ((null != this.phase) && !this.phase.equals(""))
			ProjectManager.getInstance().addPhase(this.phase);
	}

	/*** Get the id	 */
	public String getId( ) {
		return id;
	}

	/*** Assigns the color of the task */
	public void setColor(int _color) {
		color = _color;
	}
	
	public void setId(String _id) {
		this.id = _id;
	}


	/*** Update the project that the task belongs to */
	public void setProject(Project _project) {
		// Updates the project
		this.project = _project;
		// Clears the removed flag
		removed = false;
	}

	protected void setFinished(boolean completed)
	{
		this.finished = completed;
	}
	
	
	/*** Export the task XML format
	 * @param _serializer XmlSerializer is the XML object to write 
	 * @return If there is no error true if not false */
	protected boolean saveToXml(XmlSerializer _serializer) 
	{
		
		Log.d(tag, String.format("saveToXmlFile(): [task= %s]", this.toString()));
		
		try {
			// Task
			_serializer.startTag("", "Task");
			_serializer.attribute("", "id", id);
			// The attribute name "fase" must match the one read by the parsing constructor.
			_serializer.attribute("", "fase", phase);
			_serializer.attribute("", "color", String.format("%d", color));
			_serializer.attribute("", "finished", finished ? "true" : "false");
			_serializer.text(text);
			_serializer.endTag("", "Task");
			
			return true;
			
		}
		catch (Exception e)
		{
			Log.e(tag, String.format("saveToXmlData(): %s\n %s", e.getMessage(), e.getStackTrace()));
		}

		return false;
	}
	
	/*** Get the description of the task */
	public String getText() {
		return text;
	}
	/*** Assign the description of the task */
	public void setText(String _description) {
		this.text = _description;
		
	}

	
	public int getColor() 
	{
		return this.color;
	}
	
	/*** Assign the phase to which the task belongs */
	public void setPhase(String _phase) {
		this.phase = _phase;
		registerPhase();
	}
	
	/*** Getter for the parent project */
	public Project getProject() {
		return project;
	}
	
	public String getPhase() {
		return phase;
	}

	/*** Override access. Compares if the task are equals */
	@Override
	public boolean equals(Object other) {
		if  ( ( other instanceof Task )) {
			if ( this.id.equals(((Task) other).getId()))
				if ( this.project.getName().equals(((Task) other).getProjectName()) ) {
					return true;
				}
		}
		return false;
	}
	
	
	/*** Marks the task as already removed */
	protected void markRemoved() {
		removed = true;
	}
	
	/*** Tells whether the task is removed */
	public boolean isRemoved( ) {
		return removed;
	}
	
	public boolean isFinished()
	{
		return this.finished;
	}

	/*** Get the project name that the task belongs to */
	public String getProjectName() {
		return project.getName();
	}

	@Override
	public String toString() {
		// Tasks of the unknown project show only the project. All others show "project / id".
		return (ProjectManager.getInstance().getUnknownProject() != this.project) 
				? this.project.toString() + " / " + this.id 
				: this.project.toString();
	}
}
