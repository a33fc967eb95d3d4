package jaldanor.util;

import android.util.Log;

class GDriveDownloadTask implements Runnable {
    final GDriveManager manager;

    final String fileName;

    GDriveDownloadTask(GDriveManager manager, String fileName) {
        this.manager = manager;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            com.google.c.b.a.a.a_2 file = manager.findLatestFileByTitle(fileName);

            if (file == null || file.e() == null || file
                    .e().length() <= 0) {
                Log.d("GDriveManager", "downloadFileFromGDrive() not valid file found");
                if (manager.listener != null) {
                    manager.listener.onDownloadError(5, null);
                }
            } else {

                com.google.c.a.c.i downloadFileURL =
                        new com.google.c.a.c.i(file.e());
                com.google.c.a.c.v download = GDriveManager.driveService.d()
                        .a(downloadFileURL).o();
                if (manager.listener != null) {
                    manager.listener.onDownloadSuccess(download.g());
                }
            }
        } catch (com.google.c.a.b.a.a.b.a.e authIOException) {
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
