/*
 * Exports the app data to the cloud for one account: the account is selected in the drive manager
 * first, then the shared import/export routine runs.
 */
package jaldanor.timeWorkedPro;

import android.content.Context;

import jaldanor.util.GDriveManager;

/**
 * Handles cloud backup export operation.
 */
final class BackupExportTask implements Runnable {
    final String account;
    final Context context;

    BackupExportTask(String account, Context context) {
        this.account = account;
        this.context = context;
    }

    @Override
    public void run() {
        // Must come before the export call so the account is already selected when it runs.
        GDriveManager.getInstance().useAccount(account, context);
        GDriveController.importExportData(true, context, true);
    }

}
