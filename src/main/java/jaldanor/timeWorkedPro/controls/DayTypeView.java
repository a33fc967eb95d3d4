package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;

/** View to show an allowed type of day.<br/>
  * <br/>
  * It allows to define a description for the type of day, that will be displayed in the 
  * button that allows to pick one. It also allows to determine a comment that will
  * be assigned to every new row marked. */
public class DayTypeView extends RelativeLayout
{
	// The text view showing the comment to use in the new work rows.
	TextView commentView;
	// The text view with the day type name. 
	private TextView descriptionView;
  // Will receive notifications about relevant events in the view.
  DayTypeListener listener;

	/**
	 * The raw comment is kept apart from commentView, whose text can be a placeholder instead.
	 */
	private String comment;

  /** Creates a new instance of the specified class.
    * @param context Android context in which will be created the control. */
  public DayTypeView(Context context) 
  { 
    super(context); 
    initView(context);
  }

  // Displays a dialog allowing to edit the comment applied to the new worked days. 
  final void showCommentDialog()
  {
  	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
  	// A new dialog content view is built on each call. It is filled with the stored comment and
  	// the shown text, which may be the dashed placeholder.
  	CommentEditView commentDialog = new CommentEditView(getContext());
  	commentDialog.setContent(comment, commentView.getText().toString());
  	builder.setView(commentDialog);
  	// Saving updates the shown text and notifies the listener. Cancel leaves the view as it was.
  	builder.setPositiveButton(R.string.insertComment, new CommentSaveListener(this, commentDialog));
    builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));           
    builder.show();   
  }

  // Initializes the view properties, loading it from its layout.
  void initView(Context context)
  {
  	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	inflater.inflate(R.layout.day_type_control, this, true);
  	// There is no listener at start, so description clicks and saved comments notify nobody until
  	// setOnDayTypeListener is called.
  	listener = null;
  	comment = "";
  	// The proper background is assigned according to the selected theme.
  	View mainLayout = findViewById(R.id.dtc_RelativeLayoutMain);
  	// Only the main layout is checked for null; the comment, description and remove views are used
  	// directly.
  	if (mainLayout != null)
  		mainLayout.setBackgroundResource(ThemeResources.getInstance().getRoundBorderBackground());
  	commentView = (TextView)findViewById(R.id.dtc_tvComment);
  	commentView.setOnClickListener(new CommentClickListener(this));
  	descriptionView = (TextView)findViewById(R.id.dtc_tvDescription);
  	descriptionView.setOnClickListener(new DescriptionClickListener(this));
  	findViewById(R.id.dtc_imageButtonRemoveActtion).setOnClickListener(new DayTypeRemoveClickListener(this));
  }

  /** Allows to change the label assigned to the view, to edit the currently assigned comment. 
    * and to define a color that will be used in the text of the comment and the description label. 
    * @param commentText Comment to apply to the work rows generated for the new types of day.
    * @param labelComment Text to show to edit the comment assigned.
    * @param labelDescription Label of the button to show to pick the new day type.
    * @param foreColor The text of the name and description of the type of day will use this color. 
    */
  public void setDayTypeData(String commentText, String labelComment, String labelDescription, int foreColor)
  {
  	comment = commentText;
  	descriptionView.setText(labelDescription);
  	descriptionView.setTextColor(foreColor);
  	// labelComment must not be null. An empty one shows the insert-comment text between dashes,
  	// the same as after saving an empty comment.
  	commentView.setText(labelComment.equals("") ? "-" + getContext().getString(R.string.insertComment) + "-"
    		: labelComment);  
  	commentView.setTextColor(foreColor);
  }
  
  /** Sets the listener to notify when the description, the comment or the remove button of the
    * view are used.*/
  public void setOnDayTypeListener(DayTypeListener newListener){ listener = newListener; } 
}
