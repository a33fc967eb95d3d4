package jaldanor.timeWorkedPro.controls;

import android.view.View;

/** Action to execute when the user clicks in the comment label of a day type. */
class CommentClickListener implements View.OnClickListener 
{
	final DayTypeView owner;

	/** Creates a new instance of the specified class.
	  * @param parent Day type view that contains the comment that will be edited. */
	CommentClickListener(DayTypeView parent) { owner = parent; }

	/**
	 * Tapping the comment label opens the edit dialog of the owning day type view.
	 */
	@Override
	public void onClick(View view) 
	{
		owner.showCommentDialog();
}}
