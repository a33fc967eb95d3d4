/*
 * Connects the app to a Drive account and uploads or downloads the workedData.xml file through
 * GDriveManager. It also handles the results of the activities started for account and sound
 * picking. connectDrive records whether to export in exportOnResult, then either uses the saved
 * account at once or opens the account chooser with request code 1. handleActivityResult completes
 * that flow and calls importExportData with the recorded flag. importExportData installs a
 * DriveCallbackHandler holding a progress dialog, then starts the transfer.
 */
package jaldanor.timeWorkedPro;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;

import jaldanor.util.GDriveManager;
import jaldanor.timeWorkedPro.data.AppSettings;

public class GDriveController
{
	private static final String TAG = "GDriveController";

	/**
	 * Keeps the direction chosen by the last connectDrive call so a later activity result can run
	 * the same transfer; it starts as export.
	 */
	private static boolean exportOnResult = true;

	/**
	 * Dispatches on the request code. Any exception thrown in a branch is logged and, when the
	 * caller is an activity, shown as a generic error.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Context callerContext,
			Preference preference)
	{
		try
		{
			switch (requestCode) {
				// Code 1 is the chooser opened by connectDrive. The picked account is saved and,
				// if a preference was given, shown in its summary. A full-Drive-scope credential
				// is then built for the account and the pending transfer runs.
				case 1: {
					if (resultCode == Activity.RESULT_OK) {
						String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
						if (accountName != null) {
							Log.d(TAG, "onActivityResult() accountName not null");
							if (preference != null) {
								AppSettings.getInstance().setGoogleDriveAccount(accountName);
								String accountGDriveDescription = callerContext.getString(R.string.accountGDriveDescription);
								preference.setSummary(accountGDriveDescription + " "
										+ AppSettings.getInstance().getGoogleDriveAccount());
							}
							ArrayList<String> scopeList = new ArrayList<String>();
							scopeList.add(DriveScopes.DRIVE);
							GoogleAccountCredential credential = GoogleAccountCredential
									.usingOAuth2(callerContext, scopeList);
							credential.setSelectedAccountName(accountName);
							GDriveManager.getInstance().setCredential(credential);
							importExportData(exportOnResult, callerContext, false);
						} else {
							Log.d(TAG, "onActivityResult() accountName null");
							if (callerContext instanceof Activity) {
								GeneralController.showMessage(
										R.string.error,
										R.string.gDriveAccountIncorrect,
										(Activity) callerContext
								);
							}
						}
					}
					break;
				}
				// Code 2 retries the transfer on success. Otherwise it reopens the account chooser
				// with code 1, so a fresh account pick leads back into the transfer.
				case 2: {
					if (resultCode == Activity.RESULT_OK)
						importExportData(exportOnResult, callerContext, false);
					else {
						Log.d(TAG, "onActivityResult() resultCode not OK");
						if (callerContext instanceof Activity) {
							ArrayList<String> scopeList = new ArrayList<String>();
							scopeList.add(DriveScopes.DRIVE);
							GoogleAccountCredential credential = GoogleAccountCredential
									.usingOAuth2(callerContext, scopeList);
							((Activity) callerContext).startActivityForResult(credential.newChooseAccountIntent(), 1);
						}
					}

					break;
				}
				// Code 3 only saves the picked account and updates the summary, without starting a
				// transfer.
				case 3: {
					if (resultCode == Activity.RESULT_OK) {
						String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
						if (accountName != null) {
							AppSettings.getInstance().setGoogleDriveAccount(accountName);
							String accountGDriveDescription = callerContext.getString(R.string.accountGDriveDescription);
							preference.setSummary(accountGDriveDescription + " "
									+ AppSettings.getInstance().getGoogleDriveAccount());
						}
					} else {
						Log.d(TAG, "onActivityResult() accountName null");
						if (callerContext instanceof Activity) {
							GeneralController.showMessage(R.string.error, R.string.gDriveAccountIncorrect,
									(Activity) callerContext);
						}
					}

					break;
				}
				// Code 5 stores the picked sound as a URI string, or as an empty string for no
				// sound. The summary then shows either the no-sound text or the ringtone's title.
				case 5: {
					if (resultCode == Activity.RESULT_OK) {
						Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						if (pickedUri != null)
							AppSettings.getInstance().setAlarmsSound(pickedUri.toString());
						else
							AppSettings.getInstance().setAlarmsSound("");

						if (preference != null) {
							String summary;
							if (pickedUri == null)
								summary = callerContext.getString(R.string.selectSound) + " "
										+ callerContext.getString(R.string.noSound);
							else {
								Ringtone ringTone = RingtoneManager.getRingtone(callerContext, pickedUri);
								summary = callerContext.getString(R.string.selectSoundDescription) + " "
										+ ringTone.getTitle(callerContext);
							}

							preference.setSummary(summary);
						}
					}

					break;
				}
				default: {
					break;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "onActivityResult() " + e);
			if (callerContext instanceof Activity) {
				GeneralController.showMessage(R.string.error, R.string.genericError, (Activity) callerContext);
			}
		}
	}

	/**
	 * An empty account name or "-" counts as no account and sends the user to the chooser.
	 */
	public static void connectDrive(Activity caller, boolean exportData)
	{
		ArrayList<String> scopeList = new ArrayList<String>();
		scopeList.add(DriveScopes.DRIVE);
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(caller, scopeList);
		String accountName = AppSettings.getInstance().getGoogleDriveAccount();
		// Stored before branching so the chooser's result can run the same kind of transfer.
		exportOnResult = exportData;
		if (!accountName.equals("") && !accountName.equals("-")) {
			credential.setSelectedAccountName(accountName);
			GDriveManager.getInstance().setCredential(credential);
			importExportData(exportData, caller, false);
		} else {
			caller.startActivityForResult(credential.newChooseAccountIntent(), 1);
		}
	}

	/**
	 * When exportOnResult is true, workedData.xml is uploaded; when false, it is downloaded. This
	 * parameter shadows the static field of the same name. With backgroundTask true, the progress
	 * dialog is built and handed to the handler but not shown.
	 */
	public static void importExportData(boolean exportOnResult, Context callerContext, boolean backgroundTask)
	{
		Log.d(TAG, "importExportData()");

		GDriveManager driveManager = GDriveManager.getInstance();
		final ProgressDialog progress = new ProgressDialog(callerContext);
		progress.setIcon(R.drawable.ic_launcher);
		final String messageFormat = callerContext.getString(R.string.pleaseWait);
		progress.setMessage(String.format(messageFormat,
			AppSettings.getInstance().getGoogleDriveAccount()));

		// The listener is installed before the transfer call so it is in place for that transfer's
		// callbacks.
		driveManager.setListener(new DriveCallbackHandler(backgroundTask, progress, callerContext));

		if (exportOnResult) {
			driveManager.uploadFile("workedData.xml", callerContext.getString(R.string.xmlMimeType));
			progress.setTitle(R.string.exportData);
		}
		else {
			progress.setTitle(R.string.importData);
			driveManager.downloadFile("workedData.xml");
		}

		// The user cannot dismiss the dialog, so it stays until code closes it.
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);

		if (!backgroundTask)
			progress.show();
	}
}
