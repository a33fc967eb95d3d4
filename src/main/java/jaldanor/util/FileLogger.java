/*
 * Logs messages to the Android log and, while the static debugEnabled flag is on, also appends
 * them to a daily text file on external storage. The constructor fixes a base path once: under a
 * subdirectory if it exists or can be made, otherwise directly at the storage root. Each write
 * adds a date suffix to that path, so a new file starts each day. Every log call writes to the
 * Android log whether or not file output is on.
 */
package jaldanor.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("SameParameterValue")
public class FileLogger {

    /**
     * This flag is static, so turning it on enables file output for every FileLogger at once.
     */
    public static boolean debugEnabled = false;
    private String logPath;

    public FileLogger(String subPath, String fileName) {
        boolean subPathCreated = false;
        if (subPath != null && !subPath.equals("")) {
            File dir = new File(Environment.getExternalStorageDirectory(), subPath);

            if (!dir.exists()) {
                subPathCreated = dir.mkdirs();
            } else {
                subPathCreated = true;
            }
        }
        // If subPath is null or empty, or the directory could not be created, the file falls back
        // to the storage root instead of pointing into a missing directory.
        if (subPathCreated) {
            logPath = subPath + "/" + fileName;
        } else {
            logPath = fileName;
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void writeLogEntry(String tag, String level, String msg) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        // For example, a logPath of "logs/app" gives "logs/app_<yyyyMMdd>.txt", so entries move to
        // a new file when the date changes.
        String fileName = String.format(Locale.getDefault(), "%s_%s.txt", logPath, currentDate);

        File logFile = new File(Environment.getExternalStorageDirectory(), fileName);

        if (!logFile.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter buf = null;
        try {
            //BufferedWriter for performance, true to set append to file flag
            buf = new BufferedWriter(new FileWriter(logFile, true));
            sdf = new SimpleDateFormat("HH:mm:ss yyy/MM/dd", Locale.getDefault());
            // Each entry is a header line holding the time, level, tag, and the process, thread
            // and user ids. The message follows on its own line, and newLine then adds a blank
            // line.
            buf.append(String.format(Locale.getDefault(), "\t%s" +
                            " \tLEVEL:%s TAG:%s " +
                            " |  PID:%d TID:%d UID:%d \n%s\n",
                    sdf.format(Calendar.getInstance().getTime()),
                    level,
                    tag,
                    android.os.Process.myPid(),
                    android.os.Process.myTid(),
                    android.os.Process.myUid(),
                    msg));
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The close in the try block was skipped when the write failed, so the writer is
            // closed here. The I/O error is printed and swallowed, so logging never throws to the
            // caller.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        if (debugEnabled) {
            writeLogEntry(tag, "INFO", msg);
        }
    }

    public void logError(String tag, String msg) {
        Log.e(tag, msg);
        if (debugEnabled) {
            writeLogEntry(tag, "ERROR", msg);
        }
    }

    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        if (debugEnabled) {
            writeLogEntry(tag, "DEBUG", msg);
        }
    }
}
