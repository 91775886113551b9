/*
 * STAND-IN: a small working replacement for the BraroLor online album service, which cannot be
 * reached here. It is not part of DorvaTo: it answers DorvaTo's calls from a data folder, for
 * trying the program and for its tests. It listens on 127.0.0.1 only.
 *
 *   java stubs/BraroLorServer.java <port> <data folder> [<sample folder>]
 *
 * The sample folder, when given, is copied into the data folder if that one does not exist yet,
 * so the run works on a copy. The data folder holds:
 *   accounts/<login>.properties  password, id, name, screen_name, profile_image_url,
 *                                sites (site:role:read_only,...), hourly_limit, remaining_hits,
 *                                weekly_photo_uploads_limit, remaining_photo_uploads
 *   sites/<site>/<album id>/name.txt and <photo id>.jpg
 * Every answer is read from that folder as it stands; new albums and uploads are written there.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class BraroLorServer {
	private final Path data;
	private final String base;

	BraroLorServer(Path data, int port) {
		this.data = data;
		this.base = "http://127.0.0.1:" + port + "/";
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path data = Path.of(args[1]);
		if (args.length > 2 && !Files.exists(data)) {
			Path sample = Path.of(args[2]);
			Files.createDirectories(data.toAbsolutePath().getParent());
			try (Stream<Path> files = Files.walk(sample)) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Files.copy(file, data.resolve(sample.relativize(file).toString()));
				}
			}
		}
		BraroLorServer service = new BraroLorServer(data, port);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", service::handle);
		server.start();
		System.out.println("BraroLor stand-in on " + service.base + " with " + data.toAbsolutePath());
	}

	/** An answer with its status, body and content type. */
	record Answer(int status, byte[] body, String type) {
		static Answer xml(int status, String xml) {
			return new Answer(status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8), "application/xml");
		}

		static Answer error(int status, String message) {
			return xml(status, "<hash><error>" + escape(message) + "</error></hash>");
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			answer = answer(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			answer = Answer.error(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type());
		exchange.sendResponseHeaders(answer.status(), answer.body().length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body());
		}
	}

	Answer answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if (path.equals("help/test.json")) {
			return new Answer(200, "\"ok\"".getBytes(StandardCharsets.UTF_8), "application/json");
		}
		if (path.startsWith("pictures/")) {
			return picture(path.split("/"));
		}
		String login = login(exchange.getRequestHeaders().getFirst("Authorization"));
		if (login == null) {
			return Answer.error(401, "Could not authenticate you.");
		}
		Properties account = account(login);
		count(login, account, "remaining_hits");
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		switch (path) {
			case "account/verify_credentials.xml":
				return Answer.xml(200, "<user>" + tag("id", account.getProperty("id")) + tag("name", account.getProperty("name"))
						+ tag("screen_name", account.getProperty("screen_name"))
						+ tag("profile_image_url", account.getProperty("profile_image_url")) + "</user>");
			case "account/my_sites.xml":
				StringBuilder sites = new StringBuilder("<user>");
				for (String[] site : sites(account)) {
					sites.append("<item>").append(tag("name", site[0])).append(tag("role", site[1])).append(tag("read_only", site[2])).append("</item>");
				}
				return Answer.xml(200, sites.append("</user>").toString());
			case "account/rate_limit_status.xml":
				StringBuilder limits = new StringBuilder("<hash>");
				for (String name : new String[] { "remaining_hits", "hourly_limit", "remaining_photo_uploads", "weekly_photo_uploads_limit" }) {
					limits.append(tag(name, account.getProperty(name)));
				}
				return Answer.xml(200, limits.append("</hash>").toString());
			case "photo/site_albums.xml":
				return albums(account, query.get("site"));
			case "photo/create_album.xml":
				return createAlbum(account, query.get("site"), query.get("title"));
			case "photo/album_photos.xml":
				return photos(account, query.get("site"), query.get("album_id"));
			case "photo/upload.xml":
				return upload(login, account, exchange);
			default:
				return Answer.error(404, "Unknown call: " + path);
		}
	}

	/** The login of a good Basic authorization, else null. */
	String login(String authorization) throws IOException {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		String login = colon < 0 ? "" : credentials.substring(0, colon);
		if (login.isEmpty() || login.contains("/") || login.contains("\\") || !Files.exists(accountFile(login))) {
			return null;
		}
		return account(login).getProperty("password").equals(credentials.substring(colon + 1)) ? login : null;
	}

	Path accountFile(String login) {
		return data.resolve("accounts").resolve(login + ".properties");
	}

	Properties account(String login) throws IOException {
		Properties account = new Properties();
		try (InputStream in = Files.newInputStream(accountFile(login))) {
			account.load(in);
		}
		return account;
	}

	/** Lowers one remaining figure of the account and writes it back. */
	void count(String login, Properties account, String name) throws IOException {
		int remaining = Integer.parseInt(account.getProperty(name));
		account.setProperty(name, String.valueOf(Math.max(0, remaining - 1)));
		try (OutputStream out = Files.newOutputStream(accountFile(login))) {
			account.store(out, "BraroLor stand-in account");
		}
	}

	/** The account's sites, each as {name, role, read_only}. */
	List<String[]> sites(Properties account) {
		List<String[]> sites = new ArrayList<>();
		for (String site : account.getProperty("sites", "").split(",")) {
			if (!site.isBlank()) {
				sites.add(site.trim().split(":"));
			}
		}
		return sites;
	}

	String[] site(Properties account, String name) {
		for (String[] site : sites(account)) {
			if (site[0].equals(name)) {
				return site;
			}
		}
		return null;
	}

	Answer albums(Properties account, String site) throws IOException {
		if (site(account, site) == null) {
			return Answer.error(403, "You have no access to the site " + site + ".");
		}
		List<String> items = new ArrayList<>();
		for (Path album : children(data.resolve("sites").resolve(site))) {
			items.add("<item>" + tag("id", album.getFileName().toString()) + tag("name", Files.readString(album.resolve("name.txt")).trim()) + "</item>");
		}
		return list(items);
	}

	Answer createAlbum(Properties account, String site, String title) throws IOException {
		String[] found = site(account, site);
		if (found == null || found[2].equals("1")) {
			return Answer.error(403, "You cannot create an album in the site " + site + ".");
		}
		if (title == null || title.isBlank()) {
			return Answer.error(400, "An album needs a title.");
		}
		int id = nextId(2);
		Path album = Files.createDirectories(data.resolve("sites").resolve(site).resolve(String.valueOf(id)));
		Files.writeString(album.resolve("name.txt"), title);
		return Answer.xml(200, "<hash>" + tag("status", "ok") + tag("id", String.valueOf(id)) + "</hash>");
	}

	Answer photos(Properties account, String site, String albumId) throws IOException {
		Path album = album(account, site, albumId);
		if (album == null) {
			return Answer.error(404, "No album " + albumId + " in the site " + site + ".");
		}
		List<String> items = new ArrayList<>();
		for (Path photo : children(album)) {
			String id = photo.getFileName().toString().replace(".jpg", "");
			items.add("<item>" + tag("id", id) + urls(site, albumId, id, true) + "</item>");
		}
		return list(items);
	}

	Answer upload(String login, Properties account, HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = multipart(exchange);
		String site = new String(parts.getOrDefault("site", new byte[0]), StandardCharsets.UTF_8);
		String albumId = new String(parts.getOrDefault("album_id", new byte[0]), StandardCharsets.UTF_8);
		String[] found = site(account, site);
		Path album = album(account, site, albumId);
		if (found == null || found[2].equals("1")) {
			return Answer.error(403, "You cannot upload to the site " + site + ".");
		}
		if (album == null) {
			return Answer.error(404, "No album " + albumId + " in the site " + site + ".");
		}
		if (Integer.parseInt(account.getProperty("remaining_photo_uploads")) <= 0) {
			return Answer.error(403, "The weekly photo upload limit is reached.");
		}
		byte[] image = parts.get("image");
		if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
			return Answer.error(400, "The image is missing or is not a picture.");
		}
		String id = String.valueOf(nextId(3));
		Files.write(album.resolve(id + ".jpg"), image);
		count(login, account, "remaining_photo_uploads");
		return Answer.xml(200, "<hash>" + tag("status", "ok") + tag("photo_id", id) + tag("album_id", albumId) + urls(site, albumId, id, false) + "</hash>");
	}

	/** The album folder of one of the account's sites, or null. */
	Path album(Properties account, String site, String albumId) {
		if (site(account, site) == null || albumId == null || !albumId.matches("[0-9]+")) {
			return null;
		}
		Path album = data.resolve("sites").resolve(site).resolve(albumId);
		return Files.isDirectory(album) ? album : null;
	}

	/** Serves pictures/<site>/<album>/<id>/<small|medium|large>.jpg: large is the stored picture. */
	Answer picture(String[] path) throws IOException {
		if (path.length != 5 || Stream.of(path).anyMatch(part -> part.equals("..") || part.isEmpty())) {
			return Answer.error(404, "No such picture.");
		}
		Path file = data.resolve("sites").resolve(path[1]).resolve(path[2]).resolve(path[3] + ".jpg");
		if (!Files.exists(file)) {
			return Answer.error(404, "No such picture.");
		}
		byte[] picture = Files.readAllBytes(file);
		int max = path[4].equals("medium.jpg") ? 320 : path[4].equals("small.jpg") ? 80 : 0;
		if (max > 0) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			double ratio = Math.min(1.0, (double) max / Math.max(image.getWidth(), image.getHeight()));
			BufferedImage copy = new BufferedImage((int) Math.max(1, image.getWidth() * ratio), (int) Math.max(1, image.getHeight() * ratio), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = copy.createGraphics();
			graphics.drawImage(image, 0, 0, copy.getWidth(), copy.getHeight(), null);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(copy, "jpg", out);
			picture = out.toByteArray();
		}
		return new Answer(200, picture, "image/jpeg");
	}

	String urls(String site, String albumId, String id, boolean large) {
		String url = base + "pictures/" + site + "/" + albumId + "/" + id + "/";
		return tag("url_small", url + "small.jpg") + tag("url_medium", url + "medium.jpg") + (large ? tag("url_large", url + "large.jpg") : "");
	}

	/** A new id, one more than any album (depth 2) or photo (depth 3) under sites/. */
	int nextId(int depth) throws IOException {
		int max = 0;
		try (Stream<Path> files = Files.walk(data.resolve("sites"), depth)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = file.getFileName().toString().replace(".jpg", "");
				if (data.resolve("sites").relativize(file).getNameCount() == depth && name.matches("[0-9]+")) {
					max = Math.max(max, Integer.parseInt(name));
				}
			}
		}
		return max + 1;
	}

	/** Albums and photos, sorted by number; name.txt and other files are left out. */
	List<Path> children(Path folder) throws IOException {
		List<Path> children = new ArrayList<>();
		if (Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.list(folder)) {
				files.filter(file -> file.getFileName().toString().replace(".jpg", "").matches("[0-9]+"))
						.sorted((a, b) -> Integer.compare(Integer.parseInt(a.getFileName().toString().replace(".jpg", "")),
								Integer.parseInt(b.getFileName().toString().replace(".jpg", ""))))
						.forEach(children::add);
			}
		}
		return children;
	}

	/** An empty list is answered as nil-classes. */
	static Answer list(List<String> items) {
		return Answer.xml(200, items.isEmpty() ? "<nil-classes/>" : "<items>" + String.join("", items) + "</items>");
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so the picture's bytes come back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			int nameStart = part.indexOf("name=\"");
			if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
				continue;
			}
			String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
			String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
