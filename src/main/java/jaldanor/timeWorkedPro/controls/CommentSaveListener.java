package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

import jaldanor.timeWorkedPro.R;

/** Action to execute when the user taps the positive button in the dialog that edits the comment 
  * for new work entries generated from a day type. */
class CommentSaveListener implements DialogInterface.OnClickListener 
{
	final DayTypeView owner;
	final CommentEditView commentDialog;

	/** Creates a new instance of the specified class.
	  * @param parent Day type view whose comment is edited.
	  * @param dialog Dialog to edit the comment. */
	CommentSaveListener(DayTypeView parent, CommentEditView dialog) { owner = parent; commentDialog = dialog; }

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// An empty comment shows the insert-comment text between dashes. The listener still
		// receives the empty comment exactly as entered.
		owner.commentView.setText(commentDialog.getComment().equals("") ? "-" + owner.getContext().getString(R.string.insertComment) + "-"
					            		: commentDialog.getComment());      
  	if (owner.listener != null)
  		owner.listener.onCommentSaved(commentDialog.getComment());	
}}
