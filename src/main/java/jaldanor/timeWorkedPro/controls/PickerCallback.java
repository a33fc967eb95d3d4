/*
 * Callback for a picker: receives the picked string, or is told the pick was cancelled.
 */
package jaldanor.timeWorkedPro.controls;

public interface PickerCallback {
	void onPicked(String value);
	void onCancel();
}
