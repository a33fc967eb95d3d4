package jaldanor.timeWorkedPro.controls;

/** Notifications about the actions done in a DayTypeView. */
public interface DayTypeListener 
{
	/** Callback to execute when the type of day should be changed. */
	void onDescriptionClicked();
	
	/** Callback invoked when a new comment has been saved for the day type to use in new
	  * work day entries.
	  * @param comment Comment that was entered. */
	void onCommentSaved(String comment);
	
	/** Callback to execute when the type of day should be deleted. */
	void onRemoveClicked();
}
