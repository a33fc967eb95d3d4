package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import jaldanor.timeWorkedPro.R;

/** Set of rows with controls of the class ElementListControl (that allow to add a new element, 
  * remove it or edit its icon or text), showed as a LinearLayout either in list mode (hiding 
  * the buttons of every element, and just showing its names) or in editing mode (a button 
  * at the bottom of the list allowing to add new elements, and buttons in every element 
  * to remove or change it. */
public class PickerListView extends LinearLayout
{
	/**
	 * The context is kept from init to build the checkbox, rows and add button during later
	 * refreshes.
	 */
	private Context context;
	/**
	 * Rows live in this inner container inside a scroll view, so refreshItems can clear them
	 * without removing the scroll view.
	 */
	private LinearLayout itemContainer;
	// The normal and pressed drawable resources to set as background of the controls.
	int normalBackground, pressedBackground;

	// Determines if in the control is displayed the button to add a new element, the one to 
	// check and the controls to remove or edit.
	private boolean listMode;

	// Text to display in the button to add a new element.
	private String addLabel;
	// Text to display in the check box that will be showed as first element of the list.
	private String checkLabel;
	// Text color to use in the displayed elements.
	private int textColor;

	// Value of the check box, if it is showed.
	boolean checked;

	// List of the information of all the elements of the list (pairs text + color).
	private List<Pair<String, Integer> > items;

	// Callback to execute in the checkbox or buttons listeners.
	PickerListListener listener;

	/** Creates a new instance of the specified class.
	  * @param context Android context in which the new control will be created. */
	public PickerListView(Context context) 
	{ 
		super(context);
		init(context);
	}

	// Creates a check box to add as first row of the list if it has a text assigned.
	@SuppressLint("NewApi")
	private View createCheckBox() 
	{
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(checkLabel);
		// The checkbox is built from the checked field, so a rebuild keeps the value the user
		// chose last.
		checkBox.setChecked(checked);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		checkBox.setLayoutParams(params);
		// A callback is assigned to notify about checkbox changes.
		checkBox.setOnCheckedChangeListener(new PickerCheckListener(this)); 
		// setScaleX and setScaleY exist only from Honeycomb on, so older versions show the
		// checkbox at full size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			checkBox.setScaleX(0.7f); 
			checkBox.setScaleY(0.7f);
		}
   return checkBox;
	}

	// Creates a new control to be added as the following item of the list.
	private RelativeLayout createItemRow(String text, int foreColor) 
	{
    ElementListControl row = new ElementListControl(context);
    row.setElement(text, foreColor, normalBackground, pressedBackground);
 		// In list mode the row hides its buttons and shows only the name.
 		row.setButtonsHidden(listMode);
 		// A callback that will be executed when buttons in the item are pressed.
    row.setOnElementListListener(new PickerElementListener(this, text));
    return row;
	}

	// Turns into pairs text / integer values a list of strings.
	private List< Pair<String,Integer> > toPairs(List<String> strings)
	{
		// Every string gets the current textColor, so textColor must be assigned before this call.
		List< Pair<String,Integer> > pairs = new ArrayList< Pair<String,Integer> >();
		for (String elem : strings)
			pairs.add(new Pair<String,Integer>(elem, textColor));
		return pairs;
	}

	/** Allows to set the content that will be showed in the list, with points to add new 
	  * elements, a check box and controls to remove or edit the existing items.
	  * @param pairs List of pairs text / text color with the information of the displayed items.
	  * @param addButtonText If is not empty, a button will be showed as last item of the control
	  * allowing to add a new row at this point. If it is empty, the button will be hidden.
	  * @param checkBoxText If is not empty, a check will be showed as first item of the control. 
	  * If it is empty, the control will be hidden.
	  * @param foreColor Color of the text in the items.
	  * @param normalBackgroundRes Resource identifier of an image or a color that 
	  * will be assigned as background of every item (if they are not pressed).
	  * @param pressedBackgroundRes Resource identifier of an image or a color that 
	  * will be assigned as background of a pressed item.
	  * @param checked Initial value of the check box.
	  */
	public void setItems(List< Pair<String,Integer> > pairs, final String addButtonText, final String checkBoxText, 
						int foreColor, int normalBackgroundRes, int pressedBackgroundRes, boolean checked)
	{ 
		// The list is stored by reference, not copied. addItem, removeItem and replaceItem
		// therefore change the caller's list, which must be modifiable.
		this.items = pairs; 
		this.addLabel = addButtonText;
		this.checkLabel = checkBoxText;
		this.textColor = foreColor;
		normalBackground = normalBackgroundRes;
		pressedBackground = pressedBackgroundRes;
		// This setter always switches to edit mode, which shows the buttons of every row.
		this.listMode = false;
		this.checked = checked;
		refreshItems();
	}

	/** Allows to set the content that will be showed in the list in list mode, without the 
	  * button to add new elements nor the check box.
	  * @param strings List of strings with the text that the displayed items will contain.
	  * @param fontColor Color of the text in the items.
	  * @param pressedBackgroundRes Resource identifier of an image or a color that
	  * will be assigned as background of a pressed item.
	  * @param normalBackgroundRes Resource identifier of an image or a color that
	  * will be assigned as background of every item (if they are not pressed).
	  */
	public void setItemsFromStrings(List<String> strings, int fontColor, int pressedBackgroundRes, int normalBackgroundRes) 
	{ 
		// This is assigned before toPairs, which reads it.
		this.textColor = fontColor;
		this.items = toPairs(strings); 
		// Empty labels hide both the add button and the checkbox.
		this.addLabel = "";
		this.checkLabel = "";
		// In this signature the pressed background comes before the normal one, unlike setItems.
		normalBackground = normalBackgroundRes;
		pressedBackground = pressedBackgroundRes;
		this.listMode = true;
		refreshItems();
	}

	// Initializes the control by adding the inner container.
	private void init(Context newContext)
	{
		checked = false;
		listMode = false;
		checkLabel = "";
		addLabel = "";

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, 
												ViewGroup.LayoutParams.MATCH_PARENT));

		ScrollView scroll = new ScrollView(newContext);
		itemContainer = new LinearLayout(newContext);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
														ViewGroup.LayoutParams.MATCH_PARENT, 
														ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 40 left, 50 top, 0 right, 25 bottom.
		params.setMargins(40, 50, 0, 25);
		itemContainer.setLayoutParams(params);
		scroll.addView(itemContainer);
		addView(scroll);
		// Black text and these default backgrounds apply until a setter supplies others.
		textColor = Color.BLACK;
		context = newContext;
		normalBackground = R.drawable.round_background_clear_border;
		pressedBackground = R.drawable.round_background;
	}

	// Assigns a background resource to a view, only if it exists.
	void setBackground(View view, int backgroundResource)
	{
		// This null-safe helper is also used by PickerTouchListener to swap the pressed
		// background.
		if (view != null)
			view .setBackgroundResource(backgroundResource); 
	}

  // Creates a button to add as last item of the list, to add a new element.
  private View createAddButton()
  {
  	Button addButton = new Button(context);    
  	// The button is initialized
  	addButton.setText("+ " + addLabel + " +");					
  	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
  					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  	params.setMargins(20, 20, 20, 20);
  	addButton.setLayoutParams(params);
  	// The button starts with the normal background, and PickerTouchListener switches it to the
  	// pressed one while it is touched.
  	setBackground(addButton, normalBackground);
  	addButton.setTextColor(textColor);
  	// A callback will run when a new element should be added.
  	addButton.setOnClickListener(new PickerAddListener(this));
  	// Another callback will be executed to change the background when the add button is pressed.
  	addButton.setOnTouchListener(new PickerTouchListener(this));
  	return addButton;
  }

	// Re-creates the items in the list after the data stored as elements have changed.
	private void refreshItems()
	{
  	// All rows are discarded and recreated, in the order checkbox, items, add button. The checkbox
  	// value survives only through the checked field.
  	itemContainer.removeAllViews();
  	// As the first item, a check box is added if it is configured to show.
	  if (checkLabel != null && !checkLabel.equals(""))
	  	itemContainer.addView(createCheckBox());
	  // The elements that were received in the list are added.
	  for (Pair<String, Integer> item : items)
	  { // Now the row is created with the buttons and assigned to the list.
	  	// items must already be set by setItems or setItemsFromStrings, since it starts as null.
	  	RelativeLayout row = createItemRow(item.first, item.second);
	  	itemContainer.addView(row);
	  }
	  // The last item is the button to add a new element.
	  if (addLabel != null && !addLabel.equals(""))
	  	itemContainer.addView(createAddButton());
	}

	/** Adds a new element at the end of the list and refreshes the rows.
	  * @param item Information of the new element to add, as a text and a color. */
	public void addItem(Pair<String, Integer> item)
	{
		// New items go after the existing ones but still above the add button. One of the setters
		// must have been called first.
		items.add(item);
		refreshItems();
	}

	/** Removes from the list the element which main name matchs with the passed one.
	  * @param name Name to look for in the list of elements.
	  * @return True if an element was found and removed, false if it was not found. */
	public boolean removeItem(String name)
	{
		// Only the first element whose name matches is removed. The loop stops right after
		// removing, so iteration never goes on over the changed list.
		int index = 0;
		boolean removed = false;
		for (Pair<String,Integer> tag : items)
		{
			if (tag.first.equals(name)) 
			{	// The tag is removed and the list refreshed.
				items.remove(index);
				removed = true;
				break;
			} 
			index++;
		}
		// Nothing is rebuilt when no element matched.
		if (removed) refreshItems();
  return removed;
	}

	/** Modifies the text assigned to an existing element in the list, and the text color.
	  * @param oldName Current name assigned to the element to modify.
	  * @param newName New name to assign to the element.
	  * @param newColor New text color to assign to the element.
	  * @return True if the name was found in a current element, and it was modified.
	  */
	public boolean replaceItem(String oldName, String newName, int newColor)
	{
		int index = 0;
		boolean modified = false;
		for (Pair<String,Integer> tag : items)
		{
			if (tag.first.equals(oldName)) 
			{	// The tag is replaced and the list refreshed.
				// The first match is replaced in place and keeps its position in the list.
				items.set(index, new Pair<String,Integer>(newName, newColor));
				modified = true;
				break;
			} 
			index++;
		}
		if (modified) refreshItems();
  return modified;
	}

	/** Sets the listener that will be notified when the checkbox, one of the elements in the list or the
	  * button to add new elements are pressed, executing their proper methods in the interface.
	  * @param newListener Listener that will be notified about changes in the control. */
	public void setOnPickerListListener(PickerListListener newListener) { listener = newListener; }
}
