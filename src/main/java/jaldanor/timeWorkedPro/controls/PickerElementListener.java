package jaldanor.timeWorkedPro.controls;

/** Actions on the buttons of one of the rows of a picker list. */
class PickerElementListener implements ElementListListener 
{
	final PickerListView owner;
	/**
	 * This text is captured when the row is built. A rename reports the new name only after rows
	 * are rebuilt, as replaceItem does.
	 */
	final String label;

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the picker view that contains the row.
	  * @param text Text of the element of the row.
	  */
	PickerElementListener(PickerListView parent, String text) { owner = parent; label = text; }

	@Override
	public void onElementSelected() 
	{
		if (owner.listener != null)
			owner.listener.onItemSelected(label);	
	}

	@Override
	public void onElementEdited() 
	{
		if (owner.listener != null)
			owner.listener.onItemEdited(label);
	}
}
