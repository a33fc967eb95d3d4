package jaldanor.timeWorkedPro.controls;

import android.view.View;

import jaldanor.timeWorkedPro.R;

/** Listener when it is clicked in the radio button that defines if the export must be done in CSV. */
class CsvRadioClickListener implements View.OnClickListener 
{
  final ExportInformLayout owner;
   
  /** Creates a new instance of the specified class.
    * @param parent Instance of the type which encapsulates the radio button which defines the 
    * type of report generated. */
  CsvRadioClickListener(ExportInformLayout parent) { owner = parent; }

  /**
   * Any clicked view other than the CSV radio button turns the CSV report off.
   */
  @Override
  public void onClick(View v) 
  {	boolean toCsv = (R.id.ei_radioButtonCSV == v.getId());
  	owner.setTypeReportToCSV(toCsv); 
} }
