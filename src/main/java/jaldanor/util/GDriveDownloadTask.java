/*
 * Runnable that downloads the newest Drive file whose title matches the last segment of filePath
 * and hands its content stream to the manager's listener. It relies on
 * GDriveManager.findLatestFileByTitle and the static GDriveManager.driveService. Every outcome
 * goes through manager.listener, which may be null. The error codes are 5 when no file with a
 * download URL exists, 2 for a recoverable auth failure and 1 for any other exception.
 */
package jaldanor.util;

import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.model.File;

class GDriveDownloadTask implements Runnable {
    final GDriveManager manager;

    final String filePath;

    GDriveDownloadTask(GDriveManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            // Only the file name is used for the lookup, so "/a/b/backup.db" searches for the
            // title "backup.db".
            File file = manager.findLatestFileByTitle(new java.io.File(filePath).getName());

            if (file == null || file.getDownloadUrl() == null || file
                    .getDownloadUrl().length() <= 0) {
                Log.d("GDriveManager", "downloadFileFromGDrive() not valid file found");
                if (manager.listener != null) {
                    manager.listener.onDownloadError(5, null);
                }
            } else {

                GenericUrl downloadFileURL =
                        new GenericUrl(file.getDownloadUrl());
                HttpResponse download = GDriveManager.driveService.getRequestFactory()
                        .buildGetRequest(downloadFileURL).execute();
                if (manager.listener != null) {
                    // The response stream is passed on unread, and the listener consumes it.
                    manager.listener.onDownloadSuccess(download.getContent());
                }
            }
        } catch (UserRecoverableAuthIOException authIOException) {
            Log.e("GDriveManager", "downloadFileFromGDrive() UserRecoverableAuthIOException");
            if (manager.listener != null) {
                manager.listener.onDownloadError(2, authIOException);
            }
        } catch (Exception e) {
            Log.d("GDriveManager", "downloadFileFromGDrive() An error occured: " + e.getMessage());
            if (manager.listener != null) {
                manager.listener.onDownloadError(1, e);
            }
        }
    }
}
