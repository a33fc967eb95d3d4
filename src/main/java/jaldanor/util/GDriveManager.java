/*
 * Keeps one shared manager that holds a Google account credential, a listener and a Drive service,
 * and starts background uploads and downloads with them. A credential must come first, from
 * useAccount or setCredential. Downloads also need setListener to have been called. Each upload or
 * download builds a fresh Drive service from the credential and the current root URL, then runs
 * its task on a new thread. findLatestFileByTitle reads that same static service, so it only works
 * after one of those calls has built it.
 */
package jaldanor.util;

import android.content.Context;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class abstracts Google Drive functionality for easy use
 *
 */
public class GDriveManager {
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static GDriveManager instance = null;
	GDriveListener listener = null;
	private GoogleAccountCredential credential;
	/**
	 * Static and replaced on every upload or download start, so all callers see the service built
	 * by whichever of those ran last.
	 */
	static Drive driveService = null;
	// Root URL of the Drive service, Drive's own unless set otherwise
	private static String rootUrl = Drive.DEFAULT_ROOT_URL;

	private GDriveManager() {
	}

	public static GDriveManager getInstance() {
		if (instance == null) {
			instance = new GDriveManager();
		}
		return instance;
	}

	/**
	 * Find the most recently modified file with the given title.
	 * 
	 * @param sTitle
	 *            Title of the file to find.
	 * @return The latest modified file with that title, or null if there is none.
	 * @throws IOException 
	 */
	final File findLatestFileByTitle(String sTitle) throws IOException {
		File latestFile = null;
		DateTime latestDate = null;

		// driveService is still null here until an upload or download has built it.
		Drive.Files.List request = driveService.files().list();
		ArrayList<File> items = new ArrayList<File>();
		// Drive lists the files a page at a time
		do {
			// The list is fetched page by page; it stops when the next page token is null or
			// empty.
			FileList files = request.execute();
			items.addAll(files.getItems());
			request.setPageToken(files.getNextPageToken());
		} while (request.getPageToken() != null && request.getPageToken().length() > 0);

		for (File file : items) {
			if (sTitle.equals(file.getTitle()))
			{
				Log.i("GDriveManager", "fileTitle:" + file.getTitle() + ", fileModificationDate:" + file.getModifiedDate() + ", fileCreationDate:" + file.getCreatedDate());
				DateTime modificationDate = file.getModifiedDate();
				if (latestFile == null)
				{
					latestFile = file;
					latestDate = file.getModifiedDate();		
				}
				else if (latestDate.getValue() < modificationDate.getValue())
				{
					latestFile = file;
					latestDate = file.getModifiedDate();					
				}
			}
		}
		return latestFile;
	}

	public void setCredential(GoogleAccountCredential credential) {
		this.credential = credential;
	}

	public void downloadFile(final String sFilePath)
	{
		Log.d("GDriveManager", String.format("downloadFileFromGDrive() [... filePath=%s]", sFilePath));

		// A download needs both a listener and a credential, while an upload needs only a
		// credential; when either is missing this just logs and returns.
		if (listener == null || credential == null)
		{
			Log.d("GDriveManager", "downloadFileFromGDrive() listener null. content not notified");
		}
		else {
			// Built anew here so a changed credential or root URL is used by this download.
			driveService = new Drive.Builder(
					AndroidHttp.newCompatibleTransport(), new GsonFactory(),
							credential).setRootUrl(rootUrl).build();
			// The download runs on its own thread, so this method returns before any work is done.
			Thread downloadThread = new Thread(new GDriveDownloadTask(this, sFilePath));
			downloadThread.start();
		}
	}

	public void useAccount(String sAccountName, Context context) {
		ArrayList<String> scopes = new ArrayList<String>();
		scopes.add(DriveScopes.DRIVE);

		// This replaces any credential set earlier through setCredential, using the full Drive
		// scope.
		credential = GoogleAccountCredential.usingOAuth2(context, scopes);
		credential.setSelectedAccountName(sAccountName);	
	}

	public void uploadFile(final String sFilePath, final String sMimeType) {
		Log.d("GDriveManager", String.format("uploadFileToGDrive() [.., fileId=%s, sMimeType=%s]", sFilePath, sMimeType));

		if (credential == null) {
			Log.e("GDriveManager", "uploadFileToGDrive() credentials null");
		}
		else {
			driveService = new Drive.Builder(
					AndroidHttp.newCompatibleTransport(), 
					new GsonFactory(),
							credential).setRootUrl(rootUrl).build();

			Thread uploadThread = new Thread(new GDriveUploadTask(this, sFilePath, sMimeType));
			uploadThread.start();
		}
	}

	/**
	 * Only services built after this call use the new URL.
	 */
	public static void setRootUrl(String url) {
		rootUrl = url;
	}

	public void setListener(GDriveListener listener) {
		this.listener = listener;		
	}
}
