/*
 * Stand-in for the Google Drive server (Drive API v3): a small working HTTP server on the loopback
 * that serves the Drive v3 calls the app's Drive client makes, and keeps the files it is given in
 * memory. Point the app at it with the system property "mydarling.drive.rooturl" (e.g.
 * -Dmydarling.drive.rooturl=http://127.0.0.1:8099/), which BackupAccountListener hands to the Drive
 * client as its root URL. Start it alone with
 *   java -cp target/classes org.cybemex.drivestub.DriveStubServer 8099
 * Calls served (paths below the root URL; every call needs an "Authorization: Bearer ..." header):
 *   GET    drive/v3/files?q=name = '<name>'&spaces=drive&fields=...  list ({"files":[{"id","name"}]})
 *   POST   drive/v3/files                                  create from JSON metadata
 *   POST   upload/drive/v3/files?uploadType=multipart      create with content (multipart/related:
 *                                                           JSON metadata part, then the content)
 *   GET    drive/v3/files/<id>            metadata;  GET drive/v3/files/<id>?alt=media  the content
 *          (also as GET download/drive/v3/files/<id>?alt=media)
 *   PATCH  drive/v3/files/<id>            rename;    PATCH upload/drive/v3/files/<id>  new content
 *          (multipart, or resumable: the first call answers a Location, a PUT there sends content)
 *   DELETE drive/v3/files/<id>            204
 * A PATCH may come as POST with "X-HTTP-Method-Override: PATCH"; gzip-encoded bodies are accepted.
 */
package org.cybemex.drivestub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class DriveStubServer {
	/** One file on the stand-in Drive. */
	public static final class StoredFile {
		public final String id;
		public String name;
		public String mimeType;
		public byte[] content = new byte[0];

		StoredFile(String id, String name, String mimeType) {
			this.id = id;
			this.name = name;
			this.mimeType = mimeType;
		}
	}

	private final HttpServer server;
	private final Map<String, StoredFile> files = new LinkedHashMap<>();
	private final Map<String, StoredFile> uploads = new HashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	public DriveStubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] port) throws IOException {
		DriveStubServer stub = new DriveStubServer(port.length > 0 ? Integer.parseInt(port[0]) : 0).start();
		System.out.println("Drive stand-in at " + stub.rootUrl());
	}

	public DriveStubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The root URL to give the Drive client, ending in "/". */
	public String rootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The files held now, in the order they were created. */
	public synchronized List<StoredFile> files() {
		return new ArrayList<>(files.values());
	}

	/** Puts a file on the Drive as a client's upload would; returns its id. */
	public synchronized String put(String name, byte[] content) {
		StoredFile file = create(name, "application/octet-stream");
		file.content = content;
		return file.id;
	}

	private StoredFile create(String name, String mimeType) {
		StoredFile file = new StoredFile("file" + nextId.getAndIncrement(), name, mimeType);
		files.put(file.id, file);
		return file;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null) method = override;
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = body(exchange);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Bearer ")) {
				error(exchange, 401, "Login Required");
				return;
			}
			synchronized (this) {
				route(exchange, method, path, query, body);
			}
		} catch (RuntimeException e) {
			error(exchange, 400, String.valueOf(e.getMessage()));
		}
	}

	private void route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body)
			throws IOException {
		boolean upload = path.startsWith("/upload/");
		if (upload) path = path.substring("/upload".length());
		// the client may ask for a file's content below "download/" too
		if (path.startsWith("/download/")) path = path.substring("/download".length());
		if (!path.startsWith("/drive/v3/files")) {
			error(exchange, 404, "Not Found");
			return;
		}
		String id = path.length() > "/drive/v3/files/".length() ? path.substring("/drive/v3/files/".length()) : null;
		String uploadId = query.get("upload_id");
		if (uploadId != null) {
			// content of a resumable upload: "Content-Range: bytes first-last/total"
			StoredFile file = uploads.get(uploadId);
			if (file == null) {
				error(exchange, 404, "Upload not found");
				return;
			}
			String range = exchange.getRequestHeaders().getFirst("Content-Range");
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			if (range != null && !range.startsWith("bytes 0-") && !range.startsWith("bytes */")) all.write(file.content);
			all.write(body);
			file.content = all.toByteArray();
			String total = range == null ? null : range.substring(range.indexOf('/') + 1);
			if (total != null && !total.equals("*") && file.content.length < Long.parseLong(total)) {
				exchange.getResponseHeaders().add("Range", "bytes=0-" + (file.content.length - 1));
				exchange.sendResponseHeaders(308, -1);
				exchange.close();
				return;
			}
			uploads.remove(uploadId);
			files.put(file.id, file);
			json(exchange, 200, meta(file));
			return;
		}
		if (id == null && method.equals("GET")) {
			String q = query.get("q");
			String name = null;
			if (q != null) {
				if (!q.startsWith("name = '") || !q.endsWith("'")) throw new IllegalArgumentException("Invalid query: " + q);
				name = q.substring(8, q.length() - 1).replace("\\'", "'").replace("\\\\", "\\");
			}
			StringBuilder list = new StringBuilder("{\"files\":[");
			for (StoredFile file : files.values()) {
				if (name != null && !name.equals(file.name)) continue;
				if (list.charAt(list.length() - 1) != '[') list.append(',');
				list.append(meta(file));
			}
			json(exchange, 200, list.append("]}").toString());
			return;
		}
		StoredFile file = id == null ? null : files.get(id);
		if (id != null && file == null) {
			error(exchange, 404, "File not found: " + id);
			return;
		}
		if (method.equals("GET")) {
			if ("media".equals(query.get("alt"))) {
				exchange.getResponseHeaders().add("Content-Type", file.mimeType);
				send(exchange, 200, file.content);
			} else {
				json(exchange, 200, meta(file));
			}
		} else if (method.equals("DELETE")) {
			files.remove(id);
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		} else if (method.equals("POST") || method.equals("PATCH")) {
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			byte[] metadata = body;
			byte[] content = null;
			if (upload && "multipart".equals(query.get("uploadType"))) {
				byte[][] parts = multipart(body, type);
				metadata = parts[0];
				content = parts[1];
			}
			JsonObject fields = metadata.length == 0 ? new JsonObject()
					: JsonParser.parseString(new String(metadata, StandardCharsets.UTF_8)).getAsJsonObject();
			StoredFile target = file;
			if (target == null) {
				target = new StoredFile("file" + nextId.getAndIncrement(), "Untitled", "application/octet-stream");
			}
			if (fields.has("name")) target.name = fields.get("name").getAsString();
			if (fields.has("mimeType")) target.mimeType = fields.get("mimeType").getAsString();
			if (upload && "resumable".equals(query.get("uploadType"))) {
				String upId = "up" + nextId.getAndIncrement();
				uploads.put(upId, target);
				exchange.getResponseHeaders().add("Location",
						rootUrl() + "upload" + path.substring(0, id == null ? path.length() : path.length() - id.length() - 1)
								+ "?uploadType=resumable&upload_id=" + upId);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
				return;
			}
			if (content != null) target.content = content;
			files.put(target.id, target);
			json(exchange, 200, meta(target));
		} else {
			error(exchange, 405, "Method not allowed: " + method);
		}
	}

	/** The JSON metadata part and the content part of a multipart/related body. */
	private static byte[][] multipart(byte[] body, String contentType) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[][] parts = new byte[2][];
		int at = indexOf(body, delimiter, 0);
		for (int i = 0; i < 2; i++) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at) + 4;
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
			if (headersEnd < 4 || next < 0) throw new IllegalArgumentException("Bad multipart body");
			parts[i] = java.util.Arrays.copyOfRange(body, headersEnd, next);
			at = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String meta(StoredFile file) {
		JsonObject o = new JsonObject();
		o.addProperty("kind", "drive#file");
		o.addProperty("id", file.id);
		o.addProperty("name", file.name);
		o.addProperty("mimeType", file.mimeType);
		return o.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> out = new HashMap<>();
		if (raw == null) return out;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return out;
	}

	private static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	private static void json(HttpExchange exchange, int status, String json) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("code", status);
		error.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("error", error);
		json(exchange, status, o.toString());
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
