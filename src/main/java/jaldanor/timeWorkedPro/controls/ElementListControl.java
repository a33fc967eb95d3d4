/*
 * A list row that inflates a layout holding a color button, a project name and an edit button, and
 * reports clicks to one ElementListListener. Clicks on the color button, the name text and the row
 * body all end as onElementSelected, because the latter two call performClick on the color button.
 * The edit button raises onElementEdited. Touch listeners on the three child views call
 * handleTouch to swap between the pressed and normal backgrounds given to setElement. Touches on
 * the name and color button highlight the row body; the edit button highlights itself.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jaldanor.timeWorkedPro.R;

public class ElementListControl extends RelativeLayout {
	/**
	 * Background resource ids used by handleTouch; both stay 0 until setElement supplies them.
	 */
	private int pressedBackground;
	private int normalBackground;
	ElementListListener listener;
	Button colorButton;
	ImageButton editButton;
	RelativeLayout mainLayout;
	TextView projectText;

	@SuppressLint ("NewApi")
	private void initViews () {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.element_list_control, this, true);
		
		colorButton = (Button) findViewById(R.id.dec_ButtonColor);
		editButton = (ImageButton) findViewById(R.id.dec_imageButtonEditProject);
		projectText = (TextView) findViewById(R.id.dec_TextViewProject);
		mainLayout = (RelativeLayout) findViewById(R.id.dec_RelativeLayoutMain);
		
		setClickListeners();
		
		editButton.setOnTouchListener(new ButtonTouchListener(this));
		colorButton.setOnTouchListener(new ColorButtonTouchListener(this));
		projectText.setOnTouchListener(new TextTouchListener(this));
	}
	
	private void setBackground (View v, int resId) {
		if (v != null) {
			v.setBackgroundResource(resId);
		}
	}
	
	/**
	 * ACTION_DOWN sets the pressed background, and ACTION_UP or ACTION_CANCEL restores the normal
	 * one, so a gesture the system cancels still clears the highlight. Moves and other actions
	 * leave the background unchanged.
	 */
	void handleTouch (View v, MotionEvent e) {
		int action = e.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			setBackground(v, pressedBackground);
		}
		else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
			setBackground(v, normalBackground);
		}
	}
	
	private void setClickListeners () {
		colorButton.setOnClickListener(new ElementSelectClickListener(this));
		projectText.setOnClickListener(new ColorClickListener(this));
		mainLayout.setOnClickListener(new LayoutClickListener(this));
		editButton.setOnClickListener(new ElementEditClickListener(this));
	}
	
	public ElementListControl (Context context) {
		super(context);
		
		initViews();
	}

	/**
	 * Uses one color for both the name text and the color button, and records both backgrounds for
	 * later touches. It then applies the normal background to the row body and the edit button.
	 */
	public void setElement (String prjName, int color, int normalBg, int pressedBg) {
		projectText.setText(prjName);
		projectText.setTextColor(color);
		colorButton.setBackgroundColor(color);
		
		normalBackground = normalBg;
		pressedBackground = pressedBg;
		
		setBackground(findViewById(R.id.dec_RelativeLayoutMain), normalBackground);
		setBackground(editButton, normalBackground);
		invalidate();
	}

	/**
	 * Hiding removes the edit button from layout with GONE. The color button only becomes
	 * INVISIBLE, so it keeps its space in the layout.
	 */
	public void setButtonsHidden (boolean hidden) {
		int visibility = hidden ? View.GONE : View.VISIBLE;
		
		editButton.setVisibility(visibility);
		colorButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	public void setOnElementListListener (ElementListListener listener) {
		this.listener = listener;
	}
	
}
