package jaldanor.timeWorkedPro.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.util.DrawUtils;

/** Color picker allowing the selection of colors from a palette of predefined ones. */
public class ColorPickerView extends RelativeLayout 
{	
	private String[] colors;

	// A callback that is executed when a new color is selected.
	private ColorSelectedListener selectedListener = null;

	/** Creates a new instance of the specified class, and initializes it.
	  * @param context Android context where it is created. */
	public ColorPickerView(Context context) 
	{ 
		super(context); 
		setupColorButtons();
	}

	/** Creates and initializes the buttons that represents the predefined colors */
	private void setupColorButtons()
	{	
		// The palette strings are read first because setupCommonColorsLayout parses them.
		colors = getResources().getStringArray(R.array.pickeableColors);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true adds the layout as children of this view, so the
		// findViewById calls below can find the table and its buttons.
		inflater.inflate(R.layout.color_picker_layout, this, true);
		
		paintPickerBackground();		
		setupCommonColorsLayout();
		// A click on the random button notifies the selection callback with a random color.
		findViewById(R.id.cp_buttonRandom).setOnClickListener(new RandomColorClickListener(this));
	}

	// Assigns the proper background according to the theme selected.
	private void paintPickerBackground()
	{
		TableLayout table = (TableLayout)(findViewById(R.id.cp_tableLayoutRows));
		table.setBackgroundResource(ThemeResources.getInstance().getControlBackground());
	}

	// Sets the configured colors into the buttons from the table.
	private void setupCommonColorsLayout()
	{
		// All the rows of the table are iterated, and all the columns of every row.
		int colorIndex = 0;
		// Colors are assigned row by row. If there are more buttons than palette entries, the
		// index wraps: seven buttons and five colors reuse the first two.
		for (int i=0; i< ((TableLayout)findViewById(R.id.cp_tableLayoutRows)).getChildCount(); i++)
		{
			TableRow row = ((TableRow)((TableLayout)findViewById(R.id.cp_tableLayoutRows)).getChildAt(i));
			if (row == null)
				continue;
			for (int j=0; j<row.getChildCount(); j++)
			{
				Button button = (Button)(row.getChildAt(j));
				if (button == null)
					continue;
				// The button is assigned a color from the predefined ones.
				int color = Color.parseColor(colors[colorIndex++ % colors.length]);
				// The parsed color is stored as the button id, and selectColor reads it back from
				// there, so the id must stay equal to the color.
				button.setId(color);
				button.setBackgroundColor(color);
				// Sets the callback for the button click.
				button.setOnClickListener(new PaletteColorClickListener(this));
	}	}	}

	// Action called when it is selected a random color.
	void selectRandom(View sender)
	{
		// Nothing is reported until a listener has been set.
		if (selectedListener != null)
			selectedListener.onColorSelected(DrawUtils.randomColor());
	}

	// Action called when it is selected a color from the precofigured ones.
	void selectColor(Button sender)
	{
		if (selectedListener != null)
			selectedListener.onColorSelected(sender.getId());
	}

	/** Sets the callback action that willl be executed when a color is selected.
	  * @param listener Callback to execute. */
	public void setOnClickColorSelectedListener(ColorSelectedListener listener) { selectedListener = listener; }
}
