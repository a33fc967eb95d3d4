/*
 * Handles the confirm button of the export dialog. If the coin balance is above zero, it exports
 * the worked days in the chosen date range, either as delimited text with the selected columns or
 * as a spreadsheet, and charges one coin only when the export succeeds. Any exception from either
 * export is printed and treated as a failure, which shows an error toast and costs no coin. With
 * no coins, a message explaining how to get them is shown instead.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.timeWorkedPro.controls.ExportInformLayout;
import jaldanor.timeWorkedPro.data.CoinsManager;
import jaldanor.timeWorkedPro.data.DataManager;

class ExportDialogClickListener implements DialogInterface.OnClickListener
{
	final InformActivity activity;
	final ExportInformLayout exportDialog;

	ExportDialogClickListener(InformActivity activity, ExportInformLayout exportDialog) {
		this.activity = activity;
		this.exportDialog = exportDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Exporting needs at least one coin
		if( CoinsManager.getInstance().getCoinsBalance() > 0 ) {
		
			boolean result = true;
			// Any selection other than CSV takes the spreadsheet path below, which also receives
			// the separator.
			if( exportDialog.isCsvSelected() )
			{
				try
				{
					result = DataManager.getInstance().exportWorkedDaysText(activity, exportDialog.getDateFrom(), exportDialog.getDateUntil(),
	        				exportDialog.getExportTime(), exportDialog.getExportProjects(), exportDialog.getExportTasks(),
	        				exportDialog.getExportTimeWorked(), exportDialog.getExportOvertime(), exportDialog.getExportMoneyEarned(), exportDialog.getExportPrice(),
	        				exportDialog.getSeparatorCSV(), exportDialog.getExportFase(), exportDialog.getExportTargetTime(),
	        				activity);
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
					result = false;
				}
			}
			else
			{
				try 
				{
					result = DataManager.getInstance().exportWorkedDaysExcel(activity, exportDialog.getDateFrom(), exportDialog.getDateUntil(), exportDialog.getSeparatorCSV());
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
					result = false;
				}
				
			}
			if (!result)
				// Show error.
				Toast.makeText(activity, R.string.exportingDataError, Toast.LENGTH_LONG).show();
			else
			{
				// Spend one coin
				CoinsManager.getInstance().spendCoins2(1);
			}
		
		}
		else
			GeneralController.showMessage(R.string.noCoins, R.string.howGetCoins, activity);
	}
}
