/*
 * Turns the results of Google Drive backup uploads and restores into user feedback and changes to
 * app state. In interactive mode it closes the progress dialog and shows messages on the Activity.
 * In silent mode a successful upload posts a lights notification, and other results are only
 * logged. A successful transfer spends one coin. An upload also records the export date and
 * refreshes the export summary, while a download loads the XML into DataManager and saves it.
 * Error code 2 starts the authorization intent carried by the exception, whatever the silent
 * setting.
 */
package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.InputStream;
import java.util.Calendar;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.CoinsManager;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.util.GDriveListener;
import jaldanor.util.NotificationsHelper;

final class DriveCallbackHandler implements GDriveListener
{
	final Context context;
	/**
	 * When true, no dialog messages are shown, and a successful upload uses a notification
	 * instead.
	 */
	final boolean silent;
	/**
	 * May be null, so every dismissal checks it first.
	 */
	final ProgressDialog progressDialog;
	
	DriveCallbackHandler(boolean silent, ProgressDialog progressDialog, Context context)
	{
		this.silent = silent;
		this.progressDialog = progressDialog;
		this.context = context;
	}
	
	@Override
	public void onUploadSuccess(boolean filesOverwritted)
	{
		Log.d("GDriveController", "onUploadFileToGDrive_ok()");
		try
		{
					
			if (!this.silent)
			{
				// Close the progress dialog
				if (this.progressDialog != null)
					this.progressDialog.dismiss();
				
				// Messages need an Activity; with any other Context the result is not shown.
				if (context instanceof Activity)
				{
					// Show message 
					if (filesOverwritted)
						GeneralController.showMessage(R.string.sucess, R.string.exportSuccessUpdated ,(Activity) context);
					else
						GeneralController.showMessage(R.string.sucess, R.string.exportSuccessCreated, (Activity) context);
				}
			}
			else
			{
				// The color resource is read as a string and parsed, for example "#FF0000" into an
				// ARGB int.
				int notificationColor = Color.parseColor(context.getString(R.color.notiLights));
				NotificationsHelper.getInstance().showLightsNotification(context, context.getString(R.string.backupAuto), context.getString(R.string.exportSuccessUpdated), 5 , "", new Intent(), notificationColor, R.drawable.ic_launcher);
			}			
			
			// Reached only if the feedback above threw nothing, so a failure there leaves the
			// coins and the export date unchanged.
			CoinsManager.getInstance().spendCoins2(1);
			
			// Update the Backup status
			AppSettings.getInstance().setLastExportDate(Calendar.getInstance());
			// Without an Activity the export summary is not refreshed.
			if (context instanceof Activity)
				((Activity) context).runOnUiThread(new ExportSummaryUpdater(this));
			
		}
		catch (Exception ex)
		{
			// Exceptions are swallowed so the callback never throws back to its caller.
			Log.e("GDriveController", "onUploadFileToGDrive_error() " + ex.getMessage() + ex.getStackTrace());
		}
		
	}

	@Override
	public void onUploadError(int error, Exception ex)
	{
		Log.d("GDriveController",  "onUploadFileToGDrive_error()");
		try {
			
			// The cast assumes the exception is a UserRecoverableAuthIOException, and its intent
			// is started with request code 2 so the Activity can match the result.
			if(2 == error)
			{
				Log.w("GDriveController",  "onUploadFileToGDrive_error() REQUEST_AUTHORIZATION iError=" + error);
				
				// Close the progress dialog
				if (this.progressDialog != null)
					this.progressDialog.dismiss();
				
				if (context instanceof Activity)
					((Activity) context).startActivityForResult(((UserRecoverableAuthIOException) ex).getIntent() , 2);
			}
			else 
			{
				Log.e("GDriveController",  "onUploadFileToGDrive_error() iError=" + error + ", " 
						+ "Exception: " + ((ex == null) ? "null" : ex));
				
				// Show messages
				if (!this.silent)
				{
					// Show the error message
					int resIdMessage;	
					// Code 1 gives the generic error message, and any other code, such as 3, gives
					// the export error.
					switch (error) {
						case 1:
							resIdMessage = R.string.genericError;
							break;
						default:
							resIdMessage = R.string.exportError;
							break;
					}
					
					// Close the progress dialog
					if (this.progressDialog != null)
						this.progressDialog.dismiss();
					
					if (context instanceof Activity)
						GeneralController.showMessage(R.string.error, resIdMessage, (Activity) context);
				}		
			}
					
		} catch (Exception ex2) {
			Log.e("GDriveController",  "onUploadFileToGDrive_error() ");
		}
		
	}

	@Override
	public void onDownloadSuccess(InputStream data)
	{
		Log.d("GDriveController", "onDownloadFileFromGDrive_ok()");
		try
		{
			// Loading the data 
			DataManager dataManager = DataManager.getInstance();
			// Returns the number of days read; zero or less means nothing usable was loaded.
			int days = dataManager.loadFromXml(data);
			
			// For example, 12 days read are saved and charged a coin, while 0 days reload the
			// previous file so memory matches storage.
			if (days > 0)
			{
				// Actions depending on the mode
				dataManager.saveData();
				
				// Show messages
				if (!this.silent && (context instanceof Activity))
					GeneralController.showMessage(R.string.sucess, R.string.importSuccess, (Activity) context);
				
				// Spend one coin
				CoinsManager.getInstance().spendCoins2(1);
			}
			else
			{
				// Reload data to prevent data out-of-sync
				dataManager.loadDataFromFile();
				
				// Show the "No data found" message
				if (!this.silent && context instanceof Activity)
					GeneralController.showMessage(R.string.error, R.string.importErrorFileNotFound, (Activity) context);
			
			}
			
			// Close the progress dialog
			if (!this.silent && (this.progressDialog != null))
				this.progressDialog.dismiss();
				
		}
		catch (Exception ex)
		{
			// Any failure in loading or saving goes to onDownloadError with code 0, which shows
			// the default import error.
			Log.e("GDriveController",  "onUploadFileToGDrive_error() " + ex.getMessage() + ex.getStackTrace());
			// Close the progress dialog and show the import error
			onDownloadError(0, ex);
		}
		
	}

	@Override
	public void onDownloadError(int error, Exception ex)
	{
		Log.d("GDriveController", "onDownloadFileFromGDrive_error()");
		try
		{
			// This branch closes the dialog and asks for authorization even in silent mode.
			if(2 == error)
			{
				Log.d("GDriveController", "onDownloadFileFromGDrive_error() REQUEST_AUTHORIZATION iError=" + error);

				// Close the progress dialog
				if (this.progressDialog != null)
					this.progressDialog.dismiss();
				
				if (context instanceof Activity)
					((Activity) context).startActivityForResult(((UserRecoverableAuthIOException) ex).getIntent() , 2);
			
			}
			else 
			{
				Log.e("GDriveController",  "onDownloadFileFromGDrive_error() iError=" + error + ", "
						+ "Exception: " + ((ex == null) ? "null" : ex));
				
				if (!this.silent)
				{
					// Show the error message
					int resIdMessage;	
					// Code 5 means the backup file was not found, and code 0 from
					// onDownloadSuccess falls to the general import error.
					switch (error) {
						case 5:
							resIdMessage = R.string.importErrorFileNotFound;
							break;
							
						case 1:
							resIdMessage = R.string.genericError;
							break;
							
						default:
							resIdMessage = R.string.importError;
							break;
					}
					
					// Close the progress dialog
					if (this.progressDialog != null)
						this.progressDialog.dismiss();
				
					// Show the message
					if (context instanceof Activity)
						GeneralController.showMessage(R.string.error, resIdMessage, (Activity) context);
				}
			}
					
		} catch (Exception ex2) {
			// Only logged, so a failure while reporting leaves the dialog as it was.
			Log.e("GDriveController",  "onUploadFileToGDrive_error() " + ex2.getMessage() + ex2.getStackTrace());
		}
		
	}

}
