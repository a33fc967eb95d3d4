/*
 * A form view, inflated from a layout, for showing and editing an element's id, color,
 * description, price or phase, project and finished flag. One of the show methods fills it and
 * chooses which rows to hide, and the getters then read the edited values back. Package-private
 * click listeners get this view as their owner and call back into openColorPicker, confirmRemove
 * and the fields, which is why those members stay package-visible.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;

public class ElementCreationView extends RelativeLayout {
	
	/**
	 * Set by setOnElementRemoveListener; while it is null, tapping the remove button opens no
	 * confirmation.
	 */
	StringCallback removeListener;
	
	TextView titleView;
	
	EditText idEdit;
	Button colorButton;
	
	EditText descriptionEdit;
	EditText priceEdit;
	
	EditText faseEdit;
	Button faseButton;
	
	TextView moneyUnitsView;
	ImageButton removeButton;
	Spinner projectSpinner;
	
	CheckBox finishedCheck;

	String elementId;
	/**
	 * The chosen color. The color button only shows it as its background, so this field is what
	 * getColor returns and what the picker is opened with.
	 */
	int color;
	
	private boolean creating;
	
	public ElementCreationView(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * The dialog is built before the picker so the ColorPickCallback can hold it. The picker
	 * becomes the dialog's whole content, with Cancel as its only button.
	 */
	final void openColorPicker(int actualColor) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		
		dialogBuilder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		
		AlertDialog dialog = dialogBuilder.create();
		
		ColorPickerView colorPicker = new ColorPickerView(getContext());
		colorPicker.setOnClickColorSelectedListener(new ColorPickCallback(this, dialog));
		
		dialog.setView(colorPicker);
		
		dialog.show();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		elementId = "";
		creating = true;
		removeListener = null;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes its widgets children of this view, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.element_creation_layout, this, true);
        
        
        titleView = (TextView) findViewById(R.id.pc_textViewTitle);
        idEdit = (EditText) findViewById(R.id.pc_editTextId);
        colorButton = (Button) findViewById(R.id.pc_btnColorPicker);
        descriptionEdit = (EditText) findViewById(R.id.pc_editTextDescription);
        priceEdit = (EditText) findViewById(R.id.pc_editTextPrice);
        moneyUnitsView = (TextView) findViewById(R.id.pc_textViewMoneyUnits);
        removeButton = (ImageButton) findViewById(R.id.pc_imageButtonRemove);
        projectSpinner = (Spinner) findViewById(R.id.pc_spinnerProjects);
        faseEdit = (EditText) findViewById(R.id.pc_editTextFase);
        faseButton = (Button) findViewById(R.id.pc_btnFasePicker);
        finishedCheck = (CheckBox) findViewById(R.id.pc_checkBoxFinished);
       
        // The themed background goes on the five input controls only.
        int background = ThemeResources.getInstance().getControlBackground();
        
        idEdit.setBackgroundResource(background);
        projectSpinner.setBackgroundResource(background);
        faseEdit.setBackgroundResource(background);
        priceEdit.setBackgroundResource(background);
        descriptionEdit.setBackgroundResource(background);
        
        colorButton.setOnClickListener(new ColorPickerClickListener(this));
        removeButton.setOnClickListener(new ElementRemoveClickListener(this));
        faseButton.setOnClickListener(new FasePickerClickListener(this));
	}
	
	final void confirmRemove() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog is not cancelable, so it closes only through Remove or Cancel; both listeners
		// get this view.
		builder.setMessage(R.string.removeElementConfirmation)
				.setCancelable(false)
				.setPositiveButton(R.string.remove, new ConfirmClickListener(this))
				.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		
		AlertDialog alert = builder.create();
		alert.setTitle(R.string.removeElementConfirmationTitle);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.show();
	}
	
	/**
	 * The finished row is always made visible here, and the argument only sets the check box. The
	 * two showFinished variants call this before filling in the rest.
	 */
	private void setFinishedViewVisible(boolean finished) {
		findViewById(R.id.pc_layoutFinished).setVisibility(View.VISIBLE);
		finishedCheck.setChecked(finished);
	}
	
	public void showElement(String title, String id, int color, boolean notAllowRemove, String description, float hoursPrice, String moneyUnits) {
		 elementId = id;
		 titleView.setText(title);
	        idEdit.setText(id);
	        this.color = color;
	        colorButton.setBackgroundColor(color);
	        
	        // The price is formatted with the default locale, so 12.5 shows as 12.50 or 12,50, and
	        // getMoneyValue accepts both.
	        priceEdit.setText(String.format("%.2f", hoursPrice));
	        moneyUnitsView.setText(moneyUnits);
	        descriptionEdit.setText(description);
		creating = true;

		// findViewById returns null when the layout lacks a row, hence the checks. Plain elements
		// hide the project and phase rows.
		View project = findViewById(R.id.pc_layoutProject);
        if (project != null)
        	project.setVisibility(View.GONE);
        
        View fase = findViewById(R.id.pc_layoutFase);
        if (fase != null)
        	fase.setVisibility(View.GONE);
        
        // This only hides the button; passing false later does not show it again.
        if (notAllowRemove)
        	removeButton.setVisibility(View.GONE);
        
        invalidate();
	}
	
/**
 * The finished state is set first, then the plain fill runs.
 */
public void showFinishedElement(String title, String id, int color, boolean notAllowRemove, String description, float hoursPrice, String moneyUnits, boolean isFinished) {
	setFinishedViewVisible(isFinished);
	
	showElement(title, id, color, notAllowRemove, description, hoursPrice, moneyUnits);
	}
	
	public void showProjectElement(String title, String id, String description, String fase, int color, boolean notAllowRemove, String projectId, List<String> projects) {
		elementId = id;
		titleView.setText(title);
        idEdit.setText(id);
        this.color = color;
        colorButton.setBackgroundColor(color);
		creating = false;

		descriptionEdit.setText(description);
		faseEdit.setText(fase);
		
		ArrayAdapter<String> projectsAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, projects);
        projectSpinner.setAdapter(projectsAdapter);
        
        // A linear search for projectId. If it is absent, the index ends at projects.size() and
        // the first entry is selected: with [A, B], B gives 1 and C gives 0.
        int selected = 0;
        while (selected < projects.size() && !projects.get(selected).equals(projectId))
        	selected++;
        projectSpinner.setSelection(selected < projects.size() ? selected : 0);
        
        // Project elements hide the price row instead of the project and phase rows.
        View price = findViewById(R.id.pc_layoutPrice);
        if (price != null)
        	price.setVisibility(View.GONE);
        
        if (notAllowRemove)
        	removeButton.setVisibility(View.GONE);
        
        invalidate();
	}
	
	public void showFinishedProjectElement(String title, String id, String description, String fase, int color, boolean notAllowRemove, String projectId, List<String> projects, boolean finished) {
		setFinishedViewVisible(finished);
		
		showProjectElement(title, id, description, fase, color, notAllowRemove, projectId, projects);
	}

	public boolean isFinished() {
		return finishedCheck.isChecked();
	}

	public int getColor() {
		return color;
	}

	public String getDescription() {
		return descriptionEdit.getText().toString();
	}

	public String getFase() {
		String text = faseEdit.getText().toString();
		return text != null ? text : "";
	}

	public String getIdString() {
		return idEdit.getText().toString();
	}
	
	/**
	 * Commas become dots and the text is parsed with US rules, so "12,50" gives 12.5. Text that
	 * does not start with a number, such as an empty field, raises ParseException and yields 0.
	 */
	public float getMoneyValue() {
		String text = priceEdit.getText().toString();
		float value = 0;
		text = text.replace(',', '.');
		
		try {
			value = (float) NumberFormat.getNumberInstance(Locale.US).parse(text).doubleValue();
		} catch (ParseException e) {
		}

		return value;
	}

	public String getProjectId() {
		// When nothing is selected, as with an empty project list, this returns an empty string.
		Object selected = projectSpinner.getSelectedItem();
		return  selected != null ? selected.toString() : "";
	}

	public void setOnElementRemoveListener(StringCallback listener) {
		removeListener = listener;
	}
}
