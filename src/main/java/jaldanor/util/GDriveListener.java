/*
 * Callbacks through which the Drive upload and download tasks report their results, with an
 * integer error code and the exception, if there is one.
 */
package jaldanor.util;

import java.io.InputStream;

public interface GDriveListener {
    void onUploadSuccess(boolean updated);

    void onUploadError(int error, Exception e);

    void onDownloadSuccess(InputStream is);

    void onDownloadError(int error, Exception e);
}
