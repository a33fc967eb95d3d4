/*
 * Callback that receives a chosen color as an int.
 */
package jaldanor.timeWorkedPro.controls;

public interface ColorSelectedListener {
	void onColorSelected(int color);
}
