package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Action when it is pressed the button of a picker to add a new element. */
class PickerTouchListener implements View.OnTouchListener 
{
	final PickerListView owner; 

	/** Creates a new instance of the specified class.
	  * @param parent Instance of the picker view to which this callback is assigned. */
	PickerTouchListener(PickerListView parent) { owner = parent; }

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
			owner.setBackground(view, owner.pressedBackground);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			owner.setBackground(view, owner.normalBackground);
		// Returns false so the event still reaches the button's click handling. ACTION_CANCEL also
		// restores the normal background when a press is aborted, for example by scrolling.
		return false;
}}
