/*
 * Stand-in for Google Drive (API v2) in the tests: a small server on loopback that stores what is uploaded and
 * serves it back, for the calls the app's Drive client makes: files list, insert and update with resumable
 * media (metadata gzipped), download by downloadUrl. Point the app at it with GDriveManager.setRootUrl(rootUrl()).
 */
package jaldanor.stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Keeps Drive files in memory and serves the files list, resumable inserts and updates, and
 * downloads from them, with no check of any authorization header, which real Drive requires.
 */
public class LoopbackDrive implements HttpHandler {

	private static final JsonFactory JSON = new GsonFactory();

	private final HttpServer server;
	private final String root;
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
	private final Map<String, File> uploads = new HashMap<String, File>();
	private long clock;
	private int ids;
	private int pageSize = Integer.MAX_VALUE;

	public LoopbackDrive() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		InetSocketAddress address = server.getAddress();
		String host = address.getAddress().getHostAddress();
		root = "http://" + (address.getAddress() instanceof Inet6Address ? "[" + host + "]" : host) + ":"
				+ address.getPort() + "/";
	}

	public String rootUrl() {
		return root;
	}

	public void stop() {
		server.stop(0);
	}

	/** Number of files stored under a title. */
	public synchronized int count(String title) {
		int n = 0;
		for (File f : files.values())
			if (title.equals(f.getTitle()))
				n++;
		return n;
	}

	/** Content of the newest file stored under a title, or null. */
	public synchronized byte[] content(String title) {
		byte[] newest = null;
		for (File f : files.values())
			if (title.equals(f.getTitle()))
				newest = contents.get(f.getId());
		return newest;
	}

	/** Files served in each page of the files list (Drive's own pages hold 100 unless maxResults says otherwise). */
	public synchronized void pageSize(int size) {
		pageSize = size;
	}

	/** Stores a file as if some other device had uploaded it. */
	public synchronized void put(String title, byte[] data) {
		store(new File().setTitle(title), data);
	}

	private File store(File meta, byte[] data) {
		File old = meta.getId() == null ? null : files.remove(meta.getId());
		String id = meta.getId() == null ? String.valueOf(++ids) : meta.getId();
		clock = Math.max(System.currentTimeMillis(), clock + 1000);
		File f = meta.setId(id).setModifiedDate(new DateTime(clock)).setDownloadUrl(root + "download/" + id)
				.setFileSize((long) data.length).setCreatedDate(old == null ? new DateTime(clock) : old.getCreatedDate());
		files.put(id, f);
		contents.put(id, data);
		return f;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String query = String.valueOf(ex.getRequestURI().getQuery());
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		byte[] body = readAll(in);

		if (method.equals("GET") && path.equals("/drive/v2/files")) {
			ArrayList<File> all = new ArrayList<File>(files.values());
			// The page token here is simply the index of the next file, and any q filter in the
			// query is ignored, so every stored file is listed; Drive's tokens are opaque and it
			// filters by q.
			int from = query.contains("pageToken=") ? Integer.parseInt(query.replaceAll(".*pageToken=([0-9]+).*", "$1")) : 0;
			int to = (int) Math.min(all.size(), (long) from + pageSize);
			reply(ex, 200, JSON.toString(new FileList().setItems(new ArrayList<File>(all.subList(from, to)))
					.setNextPageToken(to < all.size() ? String.valueOf(to) : null)));
		} else if (method.equals("GET") && path.startsWith("/download/") && contents.containsKey(path.substring(10))) {
			byte[] data = contents.get(path.substring(10));
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		} else if (path.startsWith("/upload/drive/v2/files") && query.contains("upload_id=")) {
			// The whole body of this one request is stored as the content, with no Content-Range
			// handling, whereas Drive also accepts resumable media in several chunks.
			File meta = uploads.remove(query.substring(query.indexOf("upload_id=") + 10));
			reply(ex, meta == null ? 404 : 200, meta == null ? "{}" : JSON.toString(store(meta, body)));
		} else if (path.startsWith("/upload/drive/v2/files") && query.contains("uploadType=resumable")) {
			File meta = JSON.fromString(new String(body, StandardCharsets.UTF_8), File.class);
			if (path.startsWith("/upload/drive/v2/files/"))
				meta.setId(path.substring(23));
			String uploadId = String.valueOf(uploads.size() + 1) + "-" + System.nanoTime();
			uploads.put(uploadId, meta);
			ex.getResponseHeaders().set("Location", root + "upload/drive/v2/files?upload_id=" + uploadId);
			ex.sendResponseHeaders(200, -1);
			ex.close();
		} else {
			reply(ex, 404, "{}");
		}
	}

	private static void reply(HttpExchange ex, int code, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
