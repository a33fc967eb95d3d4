package jaldanor.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class GDriveUploadTask implements Runnable {
    final GDriveManager manager;

    final String fileName;
    final String mimeType;

    GDriveUploadTask(GDriveManager manager,
                     String fileName, String mimeType) {
        this.manager = manager;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        try {
            File fileToUpload = new File(Environment.getExternalStorageDirectory(), fileName);

            com.google.c.a.c.f mediaContent =
                    new com.google.c.a.c.f(mimeType, fileToUpload);

            com.google.c.b.a.a.a_2 body = new com.google.c.b.a.a.a_2();
            body.c(fileToUpload.getName());
            body.b(mimeType);

            com.google.c.b.a.a.a_2 file;
            boolean update = false;
            com.google.c.b.a.a.a_2 currentBackUpFileInDrive = manager.findLatestFileByTitle(fileName);
            if (currentBackUpFileInDrive == null) {
                Log.d("GDriveManager", "uploadFileToGDrive() creating new");
                file = GDriveManager.driveService.i().a(body, mediaContent).e();
            } else {
                Log.d("GDriveManager", "uploadFileToGDrive() updating existing one");
                body.a(currentBackUpFileInDrive.f());
                file = GDriveManager.driveService.i().a(body.f(), body,
                        mediaContent).e();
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
        } catch (com.google.c.a.b.a.a.b.a.e authIOException) {
            Log.e("GDriveManager", "uploadFileToGDrive() UserRecoverableAuthIOException");
            if (manager.listener != null) {
                manager.listener.onUploadError(2, authIOException);
            }
        } catch (Exception e) {
            Log.e("GDriveManager", "uploadFileToGDrive() IOException" + e.getMessage());
            if (manager.listener != null) {
                manager.listener.onUploadError(1, e);
            }
        }
    }
}
