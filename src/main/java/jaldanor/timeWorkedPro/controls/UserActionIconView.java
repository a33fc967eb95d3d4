package jaldanor.timeWorkedPro.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Date;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.UserAction;

/** Action button of the main screen that shows the icon of the action type assigned to it, with its name below. */
public class UserActionIconView extends ImageButton {
	private ActionType userActionState = ActionType.unknown;
	private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UserActionIconView(Context context) {
		super(context);
	}

	public UserActionIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionType getUserActionState() {
		return userActionState;
	}

	public void setUserActionState(ActionType type) {
		userActionState = type;
		// A UserAction is built only to find the icon for this type; its date plays no part in the
		// lookup.
		int iconRes = new UserAction(new Date(), type).getIconResId();
		// A non-positive id means there is no icon, so the previous image stays in place.
		if (iconRes > 0)
			setImageResource(iconRes);
		// The label is both the accessibility text and the word onDraw writes under the icon.
		setContentDescription(getContext().getString(GeneralController.labelRes(type)));
	}

	/** Draws the content description, the action's name, in the bottom padding, below the icon. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			wordPaint.setTextAlign(Paint.Align.CENTER);
			// 12sp becomes pixels through the display metrics: at a scaled density of 2 the text
			// is 24 px.
			wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
			wordPaint.setColor(getResources().getColor(ThemeResources.getInstance().getDefaultTextColor()));
			// The baseline sits one text size below the top of the bottom padding. The padding has
			// to be taller than the text, or the word gets clipped.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					getHeight() - getPaddingBottom() + wordPaint.getTextSize(), wordPaint);
		}
	}

	/** Builds the view with one button per assignable action; the buttons call the onClick handlers of the context.
	  * @param parent Future parent of the view, or null.
	  * @param context Activity that handles the clicks.
	  * @param current Action in progress, whose button is disabled. */
	public static View createUserActionsView(ViewGroup parent, Context context, ActionType current) {
		// The view is not attached to parent here, and the caller adds it where needed. Only
		// direct children are checked.
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.user_actions_layout, parent, false);
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			// Each child's tag must hold an ActionType name. With a null current every button
			// stays enabled.
			child.setEnabled(current == null || !current.name().equals(child.getTag()));
		}
		return view;
	}
}
