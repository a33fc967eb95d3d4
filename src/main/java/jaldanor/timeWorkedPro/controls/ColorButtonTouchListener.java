/*
 * Forwards touches on the color button to the list control, but applies the pressed/normal
 * background to the row's main layout instead of the button. Returning false lets the button's
 * click still fire.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import jaldanor.timeWorkedPro.R;

class ColorButtonTouchListener implements View.OnTouchListener {
	final ElementListControl control;

	ColorButtonTouchListener (ElementListControl control) {
		this.control = control;
	}

	@SuppressLint ("ClickableViewAccessibility")
	@Override
	public boolean onTouch (View v, MotionEvent e) {
		View mainLayout = control.findViewById(R.id.dec_RelativeLayoutMain);
		
		control.handleTouch(mainLayout, e);
		return false;
	}

}
