/*
 * Runnable that uploads a file from external storage to Drive. If a Drive file with the same title
 * exists, it replaces the newest one's content; otherwise it creates a new file. Results go to
 * manager.listener: onUploadSuccess with whether an existing file was updated, or onUploadError
 * with 3 when the request returned no file, 2 for a recoverable auth failure and 1 for any other
 * exception.
 */
package jaldanor.util;

import android.os.Environment;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;

import java.io.File;

class GDriveUploadTask implements Runnable {
    final GDriveManager manager;

    final String filePath;
    final String mimeType;

    GDriveUploadTask(GDriveManager manager,
                     String filePath, String mimeType) {
        this.manager = manager;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        try {
            // filePath is relative to the external storage root. Its last segment becomes the
            // Drive title, used both for the lookup and for the upload.
            File fileToUpload = new File(Environment.getExternalStorageDirectory(), filePath);

            FileContent mediaContent =
                    new FileContent(mimeType, fileToUpload);

            com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
            body.setTitle(fileToUpload.getName());
            body.setMimeType(mimeType);

            com.google.api.services.drive.model.File file;
            boolean update = false;
            // Looking up by title keeps one Drive copy per file name instead of adding a new file
            // on every upload.
            com.google.api.services.drive.model.File currentBackUpFileInDrive = manager.findLatestFileByTitle(body.getTitle());
            if (currentBackUpFileInDrive == null) {
                Log.d("GDriveManager", "uploadFileToGDrive() creating new");
                file = GDriveManager.driveService.files().insert(body, mediaContent).execute();
            } else {
                Log.d("GDriveManager", "uploadFileToGDrive() updating existing one");
                // Copying the found file's id makes the update overwrite that file in place.
                body.setId(currentBackUpFileInDrive.getId());
                file = GDriveManager.driveService.files().update(body.getId(), body,
                        mediaContent).execute();
                update = true;
            }
            if (file != null) {
                Log.d("GDriveManager", "uploadFileToGDrive() Succed");
                if (manager.listener != null) {
                    manager.listener.onUploadSuccess(update);
                } else {
                    Log.w("GDriveManager", "uploadFileToGDrive() listener.onUploadFileToGDrive_ok is null");
                }
            } else {
                Log.d("GDriveManager", "uploadFileToGDrive() not succed");
                if (manager.listener != null) {
                    manager.listener.onUploadError(3, null);
                } else {
                    Log.w("GDriveManager", "uploadFileToGDrive() listener.onUploadFileToGDrive_error is null");
                }
            }
        } catch (UserRecoverableAuthIOException authIOException) {
            Log.e("GDriveManager", "uploadFileToGDrive() UserRecoverableAuthIOException");
            if (manager.listener != null) {
                manager.listener.onUploadError(2, authIOException);
            }
        } catch (Exception e) {
            // UserRecoverableAuthIOException is an IOException, so it has to be caught before this
            // general handler to get its own code 2.
            Log.e("GDriveManager", "uploadFileToGDrive() IOException" + e.getMessage());
            if (manager.listener != null) {
                manager.listener.onUploadError(1, e);
            }
        }
    }
}
