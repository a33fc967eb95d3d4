package jaldanor.timeWorkedPro;

import android.content.Context;

import jaldanor.util.GDriveManager;

/**
 * Handles cloud backup export operation.
 */
final class BackupExportTask implements Runnable {
    final String backupPath;
    final Context context;

    BackupExportTask(String account, Context context) {
        backupPath = account;
        this.context = context;
    }

    @Override
    public void run() {
        GDriveManager.getInstance().useAccount(backupPath, context);
        GDriveController.importExportData2(true, context, true);
    }

}
