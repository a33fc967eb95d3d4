package jaldanor.timeWorkedPro.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** Decorator of an Android view to contain all the items (views) added to it in one only column,
  * that can be scrolled to contain them all if they do not fit in the visible area. */
public class ScrollColumnView extends ScrollView
{
	// Linear layout containing all the views that are been added to the view.
	private LinearLayout column;
	
	/** Creates a new instance of the specified class.
	  * @param context Android context in which will be used the container.
	  */
	public ScrollColumnView(Context context) 
	{ 
		super(context); 
		column = new LinearLayout(context); 
		column.setOrientation(LinearLayout.VERTICAL);
		// super.addView makes the column the scroll view's single direct child, which is all a
		// ScrollView accepts.
		super.addView(column);
	}
	
	// Adds a new view as an item below all the existing items.
	@Override
	public void addView(View child) { column.addView(child); }
	
	/**
	 * Children are added to and removed from the column, so indexes count the column's children.
	 */
	@Override
	public void removeViewAt(int index) { column.removeViewAt(index); }
}
