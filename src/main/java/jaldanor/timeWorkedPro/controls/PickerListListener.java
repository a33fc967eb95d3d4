package jaldanor.timeWorkedPro.controls;

/** Actions that can be done in a PickerListView. */
public interface PickerListListener 
{
	/** Action when the button to add a new element to the list is pushed. */
	void onAddClicked();
	
	/** Method that will be called when the state of the check is changed.
	  * @param checked Status of the checkbox. */
	void onCheckChanged(boolean checked);
	
	/** Action executed when one of the elements of the list is selected or a request is done to
	  * remove or edit it.
	  * @param name Name of the element on which an action is done. */
	void onItemSelected(String name);
	
	/** Action executed when the button to edit one of the elements of the list is pressed.
	  * @param name Name of the element to edit. */
	void onItemEdited(String name);
}
