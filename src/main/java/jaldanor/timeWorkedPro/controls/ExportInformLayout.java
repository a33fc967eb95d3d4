/*
 * An export options panel: it inflates a layout with a date range, CSV/Excel radio buttons, a
 * field separator button and checkboxes choosing what to export, and exposes the choices through
 * getters. The date buttons call showDatePicker, seeded with the current dateFrom or dateUntil.
 * Choosing CSV shows the row options and the separator button, and choosing Excel hides them; the
 * panel starts on Excel. Both dates are null until setDatesAndTitle sets them, and
 * updateDateButtons and showDatePicker read them, so that call has to come first.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.util.NumberFormatter;

public class ExportInformLayout extends RelativeLayout {
	CheckBox timeCheck, tasksCheck, priceCheck;
	private CheckBox projectsCheck;
	private CheckBox targetTimeCheck;
	Button separatorButton;
	CheckBox faseCheck;
	
	private Button dateFromButton, dateUntilButton;
	private DateFormat dateFormat;
	
	Date dateFrom;
	Date dateUntil;
	/**
	 * Current CSV field separator. It starts as ';', is shown in the separator button's caption
	 * and is returned by getSeparatorCSV.
	 */
	char separator;

	/**
	 * Views meaningful only for CSV: the rows label, the rows table and the separator button.
	 * setTypeReportToCSV shows or hides them together.
	 */
	private List<View> rowViews;

	public ExportInformLayout (Context context) {
		super(context);
		initViews();
	}
	
	@SuppressLint ("InlinedApi")
	final void showDatePicker (Date date, DatePickerDialog.OnDateSetListener listener) {
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(date);
		
		DatePickerDialog datePicker = new DatePickerDialog(getContext(), listener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		datePicker.show();
	}

	private void initViews () {
		LayoutInflater layoutInflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layoutInflater.inflate(R.layout.export_inform_layout, this, true);
		
		rowViews = new ArrayList<View>();
		
		rowViews.add(findViewById(R.id.ei_textViewRowsLabel));
		rowViews.add(findViewById(R.id.ei_tableLayoutRows));
		rowViews.add(findViewById(R.id.ei_buttonSeparator));
		
		if (NumberFormatter.getDecimalSeparator() == ',') {
		}
		separator =  ';';
		
		// Medium-length, locale-dependent format used for both date button captions.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		
		separatorButton = (Button)findViewById(R.id.ei_buttonSeparator);
		dateFromButton = (Button) findViewById(R.id.ei_buttonDtFrom);
		dateUntilButton = (Button) findViewById(R.id.ei_buttonDtUntil);
		
		priceCheck = (CheckBox) findViewById(R.id.ei_checkBoxPrice);
		projectsCheck = (CheckBox) findViewById(R.id.ei_checkBoxProjects);
		tasksCheck = (CheckBox) findViewById(R.id.ei_checkBoxTasks);
		timeCheck = (CheckBox) findViewById(R.id.ei_checkBoxTime);
		faseCheck = (CheckBox) findViewById(R.id.ei_checkBoxFase);
		targetTimeCheck = (CheckBox) findViewById(R.id.ei_checkBoxTargetTime);
		
		// The start and end date buttons each open a date picker through their own listener.
		dateFromButton.setOnClickListener(new StartDateClickListener(this));
		dateUntilButton.setOnClickListener(new EndDateClickListener(this));
		projectsCheck.setOnCheckedChangeListener(new DependentToggleListener(this));
		tasksCheck.setOnCheckedChangeListener(new CheckboxEnableListener(this));
		
		String buttonSeparatorCaption = getContext().getString(R.string.separator);
		// The caption shows the separator in brackets after two spaces, so with ';' the text is
		// the caption followed by "  [ ; ]".
		separatorButton.setText(String.format("%s  [ %c ]", buttonSeparatorCaption, separator));
		separatorButton.setOnClickListener(new SeparatorToggleListener(this, buttonSeparatorCaption));
		
		// One listener instance serves both format radio buttons.
		CsvRadioClickListener listener = new CsvRadioClickListener(this);
		
		findViewById(R.id.ei_radioButtonCSV).setOnClickListener(listener);
		findViewById(R.id.ei_radioButtonExcel).setOnClickListener(listener);
		
		// Theme-dependent background applied to the rows table, if found, and to both date
		// buttons.
		int bgId = ThemeResources.getInstance().getControlBackground();
		
		View view = findViewById(R.id.ei_tableLayoutRows);
		if (view != null) {
			view.setBackgroundResource(bgId);
		}
		
		dateFromButton.setBackgroundResource(bgId);
		dateUntilButton.setBackgroundResource(bgId);
		
		// Starts in Excel mode: Excel checked, CSV unchecked and the CSV-only views hidden.
		setTypeReportToCSV(false);
	}
	
	/**
	 * Both dateFrom and dateUntil must be set before this runs.
	 */
	final void updateDateButtons () {
		dateFromButton.setText(dateFormat.format(dateFrom));
		dateUntilButton.setText(dateFormat.format(dateUntil));
	}
	
	/**
	 * Sets both radio buttons explicitly so exactly one is checked. The CSV-only views become
	 * VISIBLE for CSV and GONE, taking no space, for Excel.
	 */
	final void setTypeReportToCSV (boolean isCsv) {
		((RadioButton)findViewById(R.id.ei_radioButtonCSV)).setChecked(isCsv);
		((RadioButton)findViewById(R.id.ei_radioButtonExcel)).setChecked(!isCsv);
		
		for (View v : rowViews) {
			v.setVisibility(isCsv ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Stores the range with the end clamped to the current time: an end of tomorrow becomes now,
	 * while an end in the past or exactly now is kept. The start is stored as given, and dUntil
	 * must be non-null.
	 */
	public void setDatesAndTitle (Date dFrom, Date dUntil, String title) {
		this.dateFrom = dFrom;
		
		if (dUntil.getTime() <= System.currentTimeMillis()) {
			this.dateUntil = dUntil;
		}
		else {
			this.dateUntil = new Date(System.currentTimeMillis());
		}
		
		updateDateButtons();
		((TextView)findViewById(R.id.ei_textViewTitle)).setText(title);
		invalidate();
	}
	
	/**
	 * Reads the radio button's state on each call instead of keeping a flag.
	 */
	public boolean isCsvSelected () {
		return ((RadioButton)findViewById(R.id.ei_radioButtonCSV)).isChecked();
	}
	
	public Date getDateFrom () {
		return dateFrom;
	}
	
	public Date getDateUntil () {
		return dateUntil;
	}
	
	/**
	 * These getters box the checkbox state into Boolean. The money-earned, overtime and
	 * time-worked boxes are looked up by id on each call rather than held in fields.
	 */
	public Boolean getExportFase () {
		return faseCheck.isChecked();
	}
	
	public Boolean getExportMoneyEarned () {
		return ((CheckBox)findViewById(R.id.ei_checkBoxMoneyEarned)).isChecked();
	}
	
	public Boolean getExportOvertime () {
		return ((CheckBox)findViewById(R.id.ei_checkBoxOvertime)).isChecked();
	}
	
	public Boolean getExportPrice () {
		return priceCheck.isChecked();
	}
	
	public Boolean getExportProjects () {
		return projectsCheck.isChecked();
	}
	
	public Boolean getExportTargetTime () {
		return targetTimeCheck.isChecked();
	}
	
	public Boolean getExportTasks () {
		return tasksCheck.isChecked();
	}
	
	public Boolean getExportTime () {
		return timeCheck.isChecked();
	}
	
	public Boolean getExportTimeWorked () {
		return ((CheckBox)findViewById(R.id.ei_checkBoxTimeWorked)).isChecked();
	}
	
	public char getSeparatorCSV () {
		return separator;
	}
	
}
