package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.timeWorkedPro.R;

/*** Class for the user actions. 
 *
 */
public class UserAction {

	// Fields
		private Date time;				// Time
		private ActionType type;			// Type of action
		private Task task;				// Task
		private String comment;			// Comment for the action
		
	// Constants
	private final String tag = "UserAction";

	
	/*** Constructor from the time in milliseconds and the name of the type */
	public UserAction(long _time, String _type) {
		// If _type is not an ActionType name, valueOf throws. time stays set, while type, task and
		// comment remain null.
		try {
			this.time = new Date(_time);
			this.type = Enum.valueOf(ActionType.class, _type);
			this.task = null;
			this.comment = "";
		}
		catch (Exception ex) {
			Log.e(tag, String.format("UserAccion(%d, %s): \nExcepcion: %s", _time, _type, ex.getMessage()));
		}
	}
	
	/*** Full constructor */
	public UserAction(Date _time, ActionType _type) {
		// Copies the Date so later changes to the caller's object do not affect this action.
		this.time = new Date(_time.getTime());
		this.type = _type;
		this.task = null;
		this.comment = "";
	}
	
	public UserAction(Node _xmlUserActionNode) {
		try {

			DateFormat df = AppSettings.getInstance().getDateFormat();
			
			// The type is the element text. The time attribute uses the date format from settings.
			type = Enum.valueOf(ActionType.class, _xmlUserActionNode.getFirstChild().getNodeValue() );
			
			time = df.parse(_xmlUserActionNode.getAttributes().getNamedItem("time").getNodeValue() );
			
			Node comment = _xmlUserActionNode.getAttributes().getNamedItem("comment");
			if ( comment != null) {
				this.comment = comment.getNodeValue();
			}
			else
				this.comment = "";
			
			if (!this.comment.equals("")) {
				// Every non-empty comment parsed from XML is added to the recent items.
				DataManager.getInstance().addRecentItem(this.comment);
			}
				
			task = null;
			Node idProject = _xmlUserActionNode.getAttributes().getNamedItem("idProject");
			Node idTask = _xmlUserActionNode.getAttributes().getNamedItem("idTask");				
			
			// The task is resolved only when both ids are present and the project exists.
			// Otherwise it stays null.
			if ( (idTask != null ) && (idProject != null)) {
				Project project = ProjectManager.getInstance().getProject(idProject.getNodeValue());
				if (project != null) 
					task = project.getTask(idTask.getNodeValue());
			}
		} 
		catch (Exception ex) {
			// Fallback: the type defaults to unknown, and the time is parsed again with the date
			// format or, failing that, as epoch millis. If both fail, or "time" is missing, the
			// exception leaves the constructor.
			String sTime = _xmlUserActionNode.getAttributes().getNamedItem("time").getNodeValue();
			if (type == null)
				type = ActionType.unknown;
			try {
				time = AppSettings.getInstance().getDateFormat().parse(sTime);
			}
			catch (ParseException pe) {
				time = new Date( Long.valueOf(sTime) );
			}
			Log.e(tag, String.format("UserAccion(): Excepcion: %s", ex.getMessage()));
		}
	}
	
	@Override
	public Object clone() { 
		return this.copy();  
	}
	
	/***  Get the Calendar object from the object */
	public Calendar getCalendar() {
		
		Calendar c = Calendar.getInstance();
		c.setTime(this.time);
		return c;
	}
	

	// -- GETTER METHODS
		/***
		 * Gets the corresponding color
		 * @param type ActionType
		 * @return int Color
		 */
		public static int getColorFor(Context ctx, ActionType type) {
			// Types without a case, such as unknown, get the working colour.
			int resColor = R.color.workingButton;
			switch (type) {
				case working:
					resColor = R.color.workingButton;
					break;
				case coffeTime:
					resColor = R.color.coffeeTimeButton;
	
					break;
				case mealTime:
					resColor = R.color.mealTimeButton;
					break;
				case sports:
					resColor = R.color.sportsButton;
					break;
				case doctor:
					resColor = R.color.doctorButton;
					break;
				case traveling:
					resColor = R.color.travelsButton;
					break;
				case endDay:
					resColor = R.color.endDayButton;
					break;
			}
			
			return Color.parseColor( ctx.getString(resColor) );
		}

		/***  Finds the type whose name matches the given one */
		public static ActionType findTypeByName(Context ctx, String typeName) {
			// Matching uses the localized display names, so the result depends on the current
			// locale. If nothing matches, the result is unknown.
			ActionType actType = ActionType.unknown;
			
			ActionType types[] = ActionType.values();
			
			for( int i = 0 ; i < types.length ; i++)
				if ( UserAction.getNameFor(ctx, types[i]).equals(typeName)) {
					actType = types[i];
					break;
				}
			
			return actType;	
		}

		/***
		 * Get name scheme for the actions
		 * @param ctx Context
		 * @param type Type of action that should be resolved
		 * @return String Name of action
		 */
		public static String getNameFor(Context ctx, ActionType type) {
			
			int namePointer = R.string.unknow;
			
			switch (type) {
				case working:
					namePointer = R.string.working;
					break;
				case coffeTime:
					namePointer = R.string.resting;
					break;
				case mealTime:
					namePointer = R.string.lunching;
					break;
				case sports:
					namePointer = R.string.sports;
					break;
				case doctor:
					namePointer = R.string.doctor;
					break;
				case traveling:
					namePointer = R.string.traveling;
					break;
				case endDay:
					namePointer = R.string.finished;
					break;
			}
			
			return ctx.getString( namePointer);
		}

		/***
		 * Gives the placeholder text for the comment
		 */
		public static String getCommentPlaceholder(Context ctx) {
			return "-" + ctx.getString(R.string.insertComment) + "-";
		}

		/**
		* Gives the placeholder text for the task
		*/
		public static String getTaskPlaceholder(Context ctx) {
			return "<" + ctx.getString(R.string.selectProyectTask) + ">";
		}



		
		public String getLabel( Context ctx)
		{
			String sTaskName = "";
			if (type == ActionType.working)
			{
				sTaskName = this.getTaskName();
			}
			else
			{
				sTaskName = this.getComment();
			}
			
			if (null == sTaskName)
				sTaskName = "";
			return sTaskName;
		}
		
		/*** Allows to get a deep copy of the object */
		public UserAction copy( ) {
			// Only the Date is copied. The Task reference is shared with the original.
			UserAction deep = new UserAction(this.time, this.type);
			deep.setTask( this.task );
			deep.setComment(this.comment);
			return deep;
		}
		
		/*** Saves the data to Preferences */
		public void saveToPreferences(SharedPreferences.Editor _prefs, int idx) {
			
			_prefs.putLong("UserActionDate_" + idx, time.getTime());
			_prefs.putString("UserAction_" + idx, type.toString());
			
			if (task != null) {
				// The project is stored by name and the task by id, under keys suffixed with idx.
				// Task keys are written only when a task is set.
				_prefs.putString("UserActionProject_" + idx, task.getProjectName());
				_prefs.putString("UserActionTask_" + idx, task.getId());
			}
			_prefs.putString("UserActionComment_" + idx, comment);
		}

		/*** Sets the comment */
		public void setComment(String _comment) {
			this.comment = _comment;
		}
		
		/*** Sets the time of the action */
		public void setTime (Date _time) {
			this.time = _time;
		}
		
		// Save in XML format
		/**
		 * Saves the formatted time in the XML format
		 * @param _serializer XmlSerializer to write data
		 */
		public void  saveToXml(XmlSerializer _serializer) {
			try {
				
				DateFormat df = AppSettings.getInstance().getDateFormat();
				String sTime =  df.format(this.time);			
				
				
				_serializer.startTag("", "Action");
				_serializer.attribute("", "time", sTime);
				_serializer.attribute("", "comment", comment);
					
				// Removed tasks are left out, so the action reloads without a task.
				if ( this.task != null && !task.isRemoved()) {
					_serializer.attribute("", "idProject", task.getProjectName());
					_serializer.attribute("", "idTask", task.getId());
				}
				
				_serializer.text(type.toString());
				_serializer.endTag("", "Action");
				
			}
			catch (Exception e) {
				Log.e(tag, String.format("toXmlFile(): Excepcion: %s", e.getMessage()));
			}
		}

		/*** assigns the task to the userAction */
		public void setTask(Task _task) {
			task = _task;
		}
		
		/*** Set the type of action 
		 * @param newType New type of the action */
		protected void setType( ActionType newType ) {
			this.type = newType;
		}
		
		public String getPlaceholder(Context ctx) {
			return (this.type == ActionType.working) 
					? UserAction.getTaskPlaceholder(ctx) 
					: UserAction.getCommentPlaceholder(ctx);
		}
		
		/*** Get the task. If the task doesn't have value and the action is a job task, the method will 
		 * return the "unknown" task instead a null value. */
		public Task getTask( ) {
			// A removed task is treated as absent. Working actions then fall back to the unknown
			// task, and other types return null.
			if ( (this.task != null) && (!task.isRemoved()) )
				return this.task;
			else
				return (ActionType.working == this.type) 
						? ProjectManager.getInstance().getUnknownTask() 
						: null;
		}
		
		/*** Get the project. If task doesn't have value the call will be redirected to 
		 * the project.
		 * @return	Project that relates to the action */
		public Project getProject( ) {
			Task task = getTask();
			return (task != null) && (!task.isRemoved()) ? task.getProject()
					: (this.type == ActionType.working) ? ProjectManager.getInstance().getUnknownProject()
					: null;
		}
		
		
		
		public int getColor(Context ctx) {
			return UserAction.getColorFor(ctx, this.type);
		}
		
		
		/*** Gives the name of the task of the action */
		public String getTaskName () {
			return (this.task != null)  && (!task.isRemoved())
					? this.task.toString()
					: "";
		}

		/*** Get the comment that is associated with this action */
		public String getComment() {
			return comment;
		}
		


		/*** Compares two user action */
		@Override
		public boolean equals(Object obj) {
			
			if (! (obj instanceof UserAction) )
				return false;
			
			UserAction ua = (UserAction)obj;
			Task mytask = this.getTask();
			Task othertask = ua.getTask();
			// Time is not compared. Since getTask is used, two working actions without a task both
			// resolve to the unknown task and compare equal.
			return ( (this.type.compareTo(ua.getType()) == 0) 
					&& this.comment.equals(ua.getComment())
					&& (mytask == othertask || (mytask != null && mytask.equals(othertask))));
		}

		/*** Tells the time of the action */
		public Date getTime() {
			return this.time;
		}

		/*** Gets the type of the action */
		public ActionType getType() {
			return this.type;
		}

		public int getIconResId() {
			// -1 is returned for unknown, which has no icon.
			int idres = -1;
			
			switch (this.type) {
				case working:
					idres = R.drawable.button_work;
					break;
				case coffeTime:
					idres = R.drawable.button_coffee;
					break;
				case mealTime:
					idres = R.drawable.button_food;
					break;
				case sports:
					idres = R.drawable.button_sports;
					break;
				case doctor:
					idres = R.drawable.button_doctor;
					break;
				case traveling:
					idres = R.drawable.button_travel;
					break;
				case endDay:
					idres = R.drawable.button_stop;
					break;
			}
			
			return idres;
		}
		
		
		/**
		 * Gives the name of the user action
		 */
		public String getTypeName( Context ctx) {
			return UserAction.getNameFor(ctx, this.type);
		}

		/*** User readable description of the action */
		@Override
		public String toString()
		{
			// The output depends on the locale and ignores the configured date format. Parse it
			// with the settings format instead.
			SimpleDateFormat sdf = new SimpleDateFormat( "dd MMM yyyy, HH:mm",
					Locale.getDefault() );
			
			String formattedTime = sdf.format( this.time );
			
			return String.format( "%s  ->  %s", formattedTime, this.type.toString() );
		}
}
