/*
 * Receives a list row's selection and edit-button clicks from ElementListControl.
 */
package jaldanor.timeWorkedPro.controls;

public interface ElementListListener {
	
	public void onElementSelected ();

	public void onElementEdited ();

}
