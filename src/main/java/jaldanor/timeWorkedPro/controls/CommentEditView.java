/*
 * Inflates the comment-entry layout into a RelativeLayout and exposes a title, an editable comment
 * field and a button that opens the recent-items picker. DayEventView builds a fresh one for each
 * comment dialog, fills it with setContent, and reads the text back with getComment when the user
 * saves. PhasePickedListener writes a picked item straight into commentEdit, which is why that
 * field is package-private.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.timeWorkedPro.data.UserAction;

public class CommentEditView extends RelativeLayout {
	TextView titleView;
	EditText commentEdit;
	Button phaseButton;

	public CommentEditView(Context context) {
		super(context);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot true makes this view the parent of the inflated layout, so the findViewById
		// calls below find its children.
		inflater.inflate(R.layout.comment_creation_layout, this, true);

		titleView = (TextView) findViewById(R.id.cc_textViewTitle);
		commentEdit = (EditText) findViewById(R.id.cc_editTextComment);
		commentEdit.setBackgroundResource(ThemeResources.getInstance()
				.getControlBackground());
		phaseButton = (Button) findViewById(R.id.cc_btnFasePicker);
		phaseButton.setOnClickListener(new PhasePickerClickListener(this));
	}

	public void setContent(String title, String comment) {
		titleView.setText(title);
		commentEdit.setText(comment);
		commentEdit.setHint(UserAction.getCommentPlaceholder(getContext()));
		this.invalidate();
	}

	public String getComment() {
		return commentEdit.getText().toString();
	}
}
