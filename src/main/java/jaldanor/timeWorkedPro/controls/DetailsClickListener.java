/*
 * Receives taps on the plus and less icons drawn by DetailsToggleView.
 */
package jaldanor.timeWorkedPro.controls;

public interface DetailsClickListener {
	void onClickDetailsPlus();
	
	void onClickDetailsLess();
}
