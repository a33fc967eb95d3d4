package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** Button that behaves like a spinner: a touch shows the list of its items, and the picked item
  * becomes the text of the button and is delivered to its click listener. */
public class SpinnerButton extends Button
{
	// Items that can be picked from the list.
	String[] items;

	/** Creates a new instance of the specified class.
	  * @param context Android context in which will be created the control. */
	public SpinnerButton(Context context) { super(context); items = new String[0]; }

	/** Creates a new instance of the specified class from a layout.
	  * @param context Android context in which will be created the control.
	  * @param attrs Attributes of the control in the layout. */
	public SpinnerButton(Context context, AttributeSet attrs) { super(context, attrs); items = new String[0]; }

	/** Sets the items of the list; the first one is shown in the button.
	  * @param newItems Texts of the items. */
	public void setItems(String[] newItems)
	{
		// newItems must not be null because its length is read. An empty array is kept but leaves
		// the shown text unchanged.
		items = newItems;
		if (items.length > 0)
			setText(items[0]);
	}

	/** Shows an item in the button, without notifying the click listener.
	  * @param item Text of the item to show. */
	public void selectItem(String item) { setText(item); }

	// A touch opens the list of items; the click is only performed once an item is picked.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The list opens only when the finger is lifted, so one touch opens one dialog. It is
		// built from the items set at that moment.
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setItems(items, new SpinnerItemClickListener(this));
			builder.show();
		}
		// Every event is consumed, so Button never performs its own click. A disabled button takes
		// touches without opening anything.
		return true;
	}
}
