/*
 * Forwards each touch to the list control's pressed/normal background handling for the touched
 * view itself. Returning false leaves the event to the view's own click handling.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
	final ElementListControl control;

	@SuppressLint ("ClickableViewAccessibility")
	@Override
	public boolean onTouch (View v, MotionEvent e) {
		control.handleTouch(v, e);
		return false;
	}

	ButtonTouchListener (ElementListControl control) {
		this.control = control;
	}

}
