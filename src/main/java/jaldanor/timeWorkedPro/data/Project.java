package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Project
{
	/*** Constants */
	private final String tag = "ProjectType";	// Tag

	/** Fields and properties */
	private String id;					// Unique id of the project, also its name
	private String description;			// Description of the project
	private int color;					// Color
	private float price;				// Price per hour
	private boolean finished;
	private ArrayList<Task> tasks = new ArrayList<>();	// Tasks of the project

	protected Project(String _id, String _description, int color, float price)
	{
		this.id = _id;
		// A null description is stored as an empty string.
		this.description = (null == _description) ? "" : _description;
		this.color = color;
		this.price = price;
		this.finished = false;
	}

	/*** Parsing constructor
	 *
	 * @param _xmlProjectNode XML node of the project, with its tasks as children
	 */
	protected Project(Node _xmlProjectNode)
	{
		// The id attribute is required: without it this line throws.
		this.id = _xmlProjectNode.getAttributes().getNamedItem("id").getNodeValue();

		Node attribute = _xmlProjectNode.getAttributes().getNamedItem("description");
		this.description = (attribute != null) ? attribute.getNodeValue() : "";

		// Parse color
		this.color = -(new Random().nextInt(0x1000000));
		attribute = _xmlProjectNode.getAttributes().getNamedItem("color");
		if (attribute != null)
		{
			try {
				// Reads the signed decimal written by saveToXml, for example "-16777216", with US
				// number rules. Only the leading number is read, and the double is cast to int.
				this.color = (int)NumberFormat.getNumberInstance(Locale.US).parse(attribute.getNodeValue()).doubleValue();
			} catch (ParseException e)
			{
				// On a parse error the random default is kept.
				Log.e(tag, "ProjectType(Node): Error casting color value");
			}
		}

		// Parse price
		this.price = AppSettings.getInstance().getDefaultProjectPrice();
		attribute = _xmlProjectNode.getAttributes().getNamedItem("price");
		if (attribute != null)
		{
			try {
				// Reads what String.valueOf(float) wrote, with '.' as the decimal point whatever
				// the device locale.
				this.price = NumberFormat.getNumberInstance(Locale.US).parse(attribute.getNodeValue()).floatValue();
			} catch (ParseException e)
			{
				Log.e(tag, "ProjectType(Node): Error casting price value");
			}
		}

		// Parse finished state
		attribute = _xmlProjectNode.getAttributes().getNamedItem("finished");
		// Only the exact text "true" marks the project finished; anything else, or no attribute,
		// leaves it open.
		this.finished = (attribute != null) && attribute.getNodeValue().equals("true");

		// Parse tasks
		NodeList children = _xmlProjectNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Only element children named Task are read. A task whose id repeats an earlier one is
			// rejected by addTask, so the first one wins.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("Task"))
				addTask(new Task(child, this));
		}
	}

	/*** Get the id */
	public String getId() {
		return id;
	}

	/*** The name of a project is its id */
	public String getName() {
		return id;
	}

	public void setId(String _id) {
		this.id = _id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String _description) {
		this.description = _description;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int _color) {
		this.color = _color;
	}

	/*** Price of an hour worked in the project */
	public float getPrice() {
		return price;
	}

	public void setPrice(float _price) {
		this.price = _price;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void setFinished(boolean completed) {
		this.finished = completed;
	}

	public List<Task> getTasks() {
		// Returns the project's own list, not a copy, so changes made by callers change the
		// project.
		return tasks;
	}

	/*** Get the task with the given id, or null */
	public Task getTask(String _id) {
		for (Task t : tasks) {
			if (t.getId().equals(_id))
				return t;
		}
		return null;
	}

	/*** Adds a task, unless the project already has one with its id */
	protected boolean addTask(Task task) {
		// Rejects null and duplicate ids, keeping ids unique within the project.
		if (task == null || getTask(task.getId()) != null)
			return false;
		return tasks.add(task);
	}

	/*** Removes the task with the given id and marks it as removed */
	protected boolean removeTask(String _id) {
		Task t = getTask(_id);
		if (t == null)
			return false;
		// The task is marked before it leaves the list, so anything still holding it can see that
		// it is gone.
		t.markRemoved();
		return tasks.remove(t);
	}

	/*** Marks all the tasks as removed, when the project is removed */
	protected void delete() {
		for (Task t : tasks) {
			t.markRemoved();
		}
	}

	/*** Sorts the tasks again after a change of id */
	protected void refresh() {
		Collections.sort(tasks, new Comparator<Task>() {
			@Override
			public int compare(Task a, Task b) {
				// Case-sensitive order: "Zeta" sorts before "alpha".
				return a.getId().compareTo(b.getId());
			}
		});
	}

	/*** Export the project and its tasks in XML format
	 * @param _serializer XmlSerializer is the XML object to write
	 * @return If there is no error true if not false */
	protected boolean saveToXml(XmlSerializer _serializer)
	{
		Log.d(tag, String.format("saveToXmlFile(): [project= %s]", this.toString()));

		try {
			_serializer.startTag("", "Project");
			_serializer.attribute("", "id", id);
			_serializer.attribute("", "description", description);
			_serializer.attribute("", "color", String.format(Locale.US, "%d", color));
			_serializer.attribute("", "price", String.valueOf(price));
			_serializer.attribute("", "finished", finished ? "true" : "false");
			boolean bSuccess = true;
			for (Task t : tasks) {
				// &= keeps writing the remaining tasks after one fails, but the result stays
				// false.
				bSuccess &= t.saveToXml(_serializer);
			}
			_serializer.endTag("", "Project");

			return bSuccess;
		}
		catch (Exception e)
		{
			Log.e(tag, String.format("saveToXmlData(): %s\n %s", e.getMessage(), e.getStackTrace()));
		}

		// Reached only after an exception, when the Project element may be left unclosed.
		return false;
	}

	@Override
	public String toString() {
		return id;
	}
}
