/*
 * Stands in for the app's server (the maker's joke_new service, which can't be had): see
 * shared/SERVER.md. Plain JDK HTTP server on a loopback port; the store is in memory,
 * optionally filled from a data file at start; every answer is computed from that store.
 * The app's hosts reach it as an HTTP proxy (useAsProxy), so request URIs may be absolute.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a JSON API and stored files over HTTP on a loopback port, answering from in-memory lists
 * and maps that start empty or are filled by load before the server starts. Paths under
 * /joke_new/upload/ are served from the file map, with single open-ended byte ranges; paths under
 * /joke_new/android/ go to api, which picks its action by the interfaceName parameter; other paths
 * get 404. Parameters come from the query string first, then from a form or multipart body, whose
 * values replace query values of the same name. Requests run on four daemon threads, and api runs
 * inside a lock on the server, the same lock the public store methods take, so a test's reads and
 * writes never interleave with a request. Answers are {"code":0} with an optional result, or
 * {"code":-1}; a RuntimeException thrown in api also becomes -1. Lists are paged: page 2 with
 * count 10 skips ten entries and returns up to the next ten.
 */
public class StubServer {
	private static final String UPLOAD = "/joke_new/upload";
	private static final String VISITOR = "游客";
	private static final Comparator<JSONObject> NEW = Comparator.<JSONObject>comparingLong(j -> j.getLongValue("time"))
			.thenComparingInt(j -> j.getIntValue("id")).reversed();
	private static final Comparator<JSONObject> HOT = Comparator.<JSONObject>comparingInt(j -> j.getIntValue("goodCount"))
			.reversed().thenComparing(NEW);

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	// jokes.get(id - 1) is the joke with that id; token is its author's, kept out of answers
	private final List<JSONObject> jokes = new ArrayList<>(), apps = new ArrayList<>(), comments = new ArrayList<>(),
			messages = new ArrayList<>(), feedbacks = new ArrayList<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, List<Integer>> favourites = new HashMap<>();
	private final Set<String> votes = new HashSet<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private JSONObject version;
	private int fileSeq;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Binds 127.0.0.1 on a free port, loads the data file when given, and starts serving. */
	public static StubServer start(String dataFileOrNull) {
		try {
			StubServer s = new StubServer();
			if (dataFileOrNull != null)
				s.load(Paths.get(dataFileOrNull));
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? args[0] : null).port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Sends this JVM's plain-HTTP traffic (every host the app names) through this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	// ---- the store, for the data file and for tests ----

	/** Adds a joke from its JSON fields (token: its author's); defaults: passed, type 1, now. Returns its id. */
	public synchronized int addJoke(Map<String, ?> fields) {
		JSONObject j = new JSONObject(new HashMap<>(fields));
		j.put("id", jokes.size() + 1);
		j.putIfAbsent("goodCount", 0);
		j.putIfAbsent("badCount", 0);
		j.putIfAbsent("status", 1);
		j.putIfAbsent("type", 1);
		j.putIfAbsent("time", System.currentTimeMillis());
		jokes.add(j);
		return j.getIntValue("id");
	}

	/** Adds an app (name, info, iconpath, path, packagename); returns its thid. */
	public synchronized int addApp(Map<String, ?> fields) {
		JSONObject a = new JSONObject(new HashMap<>(fields));
		a.put("thid", String.valueOf(apps.size() + 1));
		apps.add(a);
		return apps.size();
	}

	/** The latest version: versionCode, versionName, info, size, path. */
	public synchronized void setVersion(Map<String, ?> fields) {
		version = new JSONObject(new HashMap<>(fields));
	}

	/** A file served under /joke_new/upload + path (path starts with "/"). */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** Registers or updates the user of that token. */
	public synchronized JSONObject putUser(String token, String nickName, String iconUrl) {
		return users.computeIfAbsent(token, t -> new JSONObject()).fluentPut("nickName", nickName).fluentPut("iconUrl", iconUrl);
	}

	public synchronized JSONObject joke(int id) {
		return id > 0 && id <= jokes.size() ? jokes.get(id - 1) : null;
	}

	public synchronized JSONObject user(String token) {
		return users.get(token);
	}

	/** The joke's comments, oldest first: jokeId, token, content, time. */
	public synchronized List<JSONObject> comments(int jokeId) {
		return comments.stream().filter(c -> c.getIntValue("jokeId") == jokeId).collect(Collectors.toList());
	}

	public synchronized List<Integer> favourites(String token) {
		return new ArrayList<>(favourites.getOrDefault(token, List.of()));
	}

	/** Feedback: name, content, time. */
	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** Data file: {"jokes":[...],"apps":[...],"version":{...}}; the folder "upload" beside it is served. */
	private void load(Path file) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file), UTF_8));
		for (Object j : data.getJSONArray("jokes") == null ? new JSONArray() : data.getJSONArray("jokes"))
			addJoke((JSONObject) j);
		for (Object a : data.getJSONArray("apps") == null ? new JSONArray() : data.getJSONArray("apps"))
			addApp((JSONObject) a);
		if (data.getJSONObject("version") != null)
			setVersion(data.getJSONObject("version"));
		Path dir = file.toAbsolutePath().resolveSibling("upload");
		if (Files.isDirectory(dir))
			try (Stream<Path> s = Files.walk(dir)) {
				for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
					putFile("/" + dir.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
			}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith(UPLOAD + "/")) {
				serveFile(ex, path.substring(UPLOAD.length()));
			} else if (path.startsWith("/joke_new/android/")) {
				Map<String, String> p = new HashMap<>();
				Map<String, byte[]> parts = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/"))
					multipart(body, type, p, parts);
				else
					form(new String(body, ISO_8859_1), p);
				JSONObject answer;
				synchronized (this) {
					try {
						answer = api(p, parts);
					} catch (RuntimeException e) { // e.g. an id that is no number
						answer = fail();
					}
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] b = file(path);
		if (b == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range"), type = URLConnection.guessContentTypeFromName(path);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, type == null ? "application/octet-stream" : type, b);
			return;
		}
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
		if (from >= b.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		send(ex, 206, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, b.length));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
	}

	private static void form(String query, Map<String, String> p) {
		if (query == null || query.isEmpty())
			return;
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
		}
	}

	/** Text parts go to p, file parts to files by part name (their file name to p as "filename:" + name). */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!boundary.find())
			return;
		byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(ISO_8859_1), padded = new byte[body.length + 2];
		padded[0] = '\r';
		padded[1] = '\n';
		System.arraycopy(body, 0, padded, 2, body.length);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
		for (int at = indexOf(padded, delimiter, 0), next; at >= 0; at = next) {
			int partStart = at + delimiter.length;
			next = indexOf(padded, delimiter, partStart);
			int headerEnd = indexOf(padded, "\r\n\r\n".getBytes(ISO_8859_1), partStart);
			if (next < 0 || headerEnd < 0 || headerEnd > next)
				break;
			String head = new String(padded, partStart, headerEnd - partStart, UTF_8);
			byte[] data = Arrays.copyOfRange(padded, headerEnd + 4, next);
			Matcher nameMatch = name.matcher(head), fileNameMatch = fileName.matcher(head);
			if (!nameMatch.find())
				continue;
			if (fileNameMatch.find()) {
				files.put(nameMatch.group(1), data);
				p.put("filename:" + nameMatch.group(1), fileNameMatch.group(1));
			} else {
				p.put(nameMatch.group(1), new String(data, UTF_8));
			}
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int k = 0; k < what.length; k++)
				if (b[i + k] != what[k])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- the API ----

	private JSONObject api(Map<String, String> p, Map<String, byte[]> parts) {
		String name = String.valueOf(p.get("interfaceName")), token = p.get("mToke"), content = p.get("content");
		int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
		int count = p.get("count") == null ? 10 : Integer.parseInt(p.get("count"));
		JSONObject joke = p.get("id") == null ? null : joke(Integer.parseInt(p.get("id")));
		boolean empty = content == null || content.isEmpty();
		switch (name) {
		case "getNewJokes":
		case "getHotJokes":
		case "getImgNewJokes":
		case "getImgHotJokes":
			boolean img = name.startsWith("getImg");
			return page(jokes.stream().filter(j -> j.getIntValue("status") == 1 && img == !isEmpty(j.getString("imgUrl")))
					.sorted(name.endsWith("HotJokes") ? HOT : NEW).map(this::out), page, count);
		case "getJoke":
			return joke == null ? fail() : ok(List.of(out(joke)));
		case "getComments":
			return joke == null ? fail() : page(newest(comments).filter(c -> c.getIntValue("jokeId") == joke.getIntValue("id"))
					.map(c -> who(new JSONObject().fluentPut("uToken", c.get("token")).fluentPut("content", c.get("content"))
							.fluentPut("time", c.get("time")), c.getString("token"))), page, count);
		case "getJokeAD":
			if (apps.isEmpty())
				return fail();
			JSONObject app = apps.get(apps.size() - 1);
			return ok(null).fluentPut("size", app.get("path")).fluentPut("resultSingle", app.get("name"));
		case "getSofts":
			return page(apps.stream().map(a -> new JSONObject(new HashMap<>(a))), page, count);
		case "getContribution":
			return page(jokes.stream().filter(j -> Objects.equals(token, j.get("token"))).sorted(NEW).map(this::out), page, count);
		case "getFavouriteJoke":
			return page(newest(favourites.getOrDefault(token, List.of())).map(id -> out(joke(id))), page, count);
		case "getCommentsJoke":
			return page(newest(comments).filter(c -> Objects.equals(token, c.get("token"))).map(c -> c.getIntValue("jokeId"))
					.distinct().map(id -> out(joke(id))), page, count);
		case "getMyMsgs":
			return page(newest(messages).filter(m -> Objects.equals(token, m.get("to"))).map(m -> {
				JSONObject r = who(new JSONObject(), m.getString("from"));
				return out(joke(m.getIntValue("jokeId"))).fluentPut("replyNickName", r.get("nickName"))
						.fluentPut("iconUrl", r.get("iconUrl")).fluentPut("replyContent", m.get("content")).fluentPut("time", m.get("time"));
			}), page, count);
		case "submitComment":
		case "submitReply":
			if (joke == null || empty)
				return fail();
			long now = System.currentTimeMillis();
			comments.add(new JSONObject().fluentPut("jokeId", joke.get("id")).fluentPut("token", token)
					.fluentPut("content", content).fluentPut("time", now));
			if (name.equals("submitReply"))
				messages.add(new JSONObject().fluentPut("to", p.get("uToke")).fluentPut("from", token)
						.fluentPut("jokeId", joke.get("id")).fluentPut("content", content).fluentPut("time", now));
			return ok(null);
		case "submitFavouriteJoke":
			List<Integer> fav = favourites.computeIfAbsent(token, t -> new ArrayList<>());
			if (joke == null || fav.contains(joke.getInteger("id")))
				return fail();
			fav.add(joke.getInteger("id"));
			// The app shows a favourite as one more up vote, so it counts as one here too.
			joke.put("goodCount", joke.getIntValue("goodCount") + 1);
			return ok(null);
		case "submitHotJokes":
		case "submitLowJokes":
			if (joke == null || !votes.add(token + "\n" + joke.get("id")))
				return fail();
			String key = name.equals("submitHotJokes") ? "goodCount" : "badCount";
			joke.put(key, joke.getIntValue(key) + 1);
			return ok(joke.getString(key));
		case "submitFeedback":
			if (empty)
				return fail();
			feedbacks.add(new JSONObject().fluentPut("name", p.get("name")).fluentPut("content", content)
					.fluentPut("time", System.currentTimeMillis()));
			return ok(null);
		case "getOtherLogin":
			// A known user keeps the photo uploaded through getReviseAccont; the app does not send it again.
			JSONObject known = users.get(token);
			String photo = known != null && files.containsKey(known.getString("iconUrl")) ? known.getString("iconUrl")
					: p.get("iconUrl");
			putUser(token, p.get("nickName"), photo).fluentPut("typeName", p.get("typeName"))
					.fluentPut("address", p.get("address"));
			return ok(null);
		case "checkVersion":
			return version == null ? fail() : ok(new JSONObject(new HashMap<>(version)));
		case "submitJoke":
			if (empty && parts.get("img") == null)
				return fail();
			Map<String, Object> j = new HashMap<>();
			j.put("token", token);
			j.put("content", empty ? "" : content);
			j.put("status", 0);
			String pic = store(parts, p, "/pic/");
			if (pic != null) {
				j.put("imgUrl", pic);
				j.put("previewImgUrl", pic);
			}
			return ok(String.valueOf(addJoke(j)));
		case "getReviseAccont":
			JSONObject u = users.computeIfAbsent(token, t -> new JSONObject());
			if (!isEmpty(p.get("nickName")))
				u.put("nickName", p.get("nickName"));
			String icon = store(parts, p, "/icon/");
			if (icon != null)
				u.put("iconUrl", icon);
			return ok(null);
		default:
			return fail();
		}
	}

	/** Stores the part "img" under dir (a path below /joke_new/upload); null when there is none. */
	private String store(Map<String, byte[]> parts, Map<String, String> p, String dir) {
		if (parts.get("img") == null)
			return null;
		String fn = String.valueOf(p.get("filename:img"));
		String path = dir + (++fileSeq) + (fn.lastIndexOf('.') < 0 ? "" : fn.substring(fn.lastIndexOf('.')));
		files.put(path, parts.get("img"));
		return path;
	}

	/** A joke as the app reads it: the author's current nickName and iconUrl, its token left out. */
	private JSONObject out(JSONObject joke) {
		JSONObject o = new JSONObject(new HashMap<>(joke));
		return who(o, (String) o.remove("token"));
	}

	/** Puts the user's nickName and iconUrl on o; a visitor's nickName when nobody is known. */
	private JSONObject who(JSONObject o, String token) {
		JSONObject u = token == null ? null : users.get(token);
		if (u != null && u.get("nickName") != null)
			o.put("nickName", u.get("nickName"));
		if (u != null && u.get("iconUrl") != null)
			o.put("iconUrl", u.get("iconUrl"));
		o.putIfAbsent("nickName", VISITOR);
		return o;
	}

	private static <T> Stream<T> newest(List<T> list) {
		List<T> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy.stream();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject page(Stream<JSONObject> s, int page, int count) {
		return ok(s.skip((long) Math.max(page - 1, 0) * count).limit(count).collect(Collectors.toList()));
	}

	private static JSONObject ok(Object result) {
		JSONObject o = new JSONObject().fluentPut("code", 0);
		return result == null ? o : o.fluentPut("result", result);
	}

	private static JSONObject fail() {
		return new JSONObject().fluentPut("code", -1);
	}
}
