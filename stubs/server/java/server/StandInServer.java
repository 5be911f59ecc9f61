/*
 * Stand-in for the app's backend, on 127.0.0.1 (plain JDK, no libraries):
 * the "Restlet" API under Server.hostAddr (/Restlet/...), the "sqlrest" and "sqlrest_log" tables,
 * the payment service's paid notice (POST /Restlet/Trade/Order/Notify, form orderNo, total_fee,
 * trade_status=TRADE_FINISHED), the video platform's /externalService/call.do, POST /user/update, plain files from the data folder
 * (the CC file host /file/<uid>/<ccid>.mp4, lectures, covers, courses: any path), and SNTP over UDP
 * on the same port number. It keeps users, orders, paid days, play time and the video logs it is told
 * about, in memory and, when given a state file, in that file.
 * HTTP is read from a plain ServerSocket because the app sends raw, unencoded request targets
 * (spaces, quotes, braces, UTF-8), which the JDK's HttpServer refuses.
 *
 * Command line: java server.StandInServer <port> <dataDir> [stateFile]
 * Tests: StandInServer s = StandInServer.start(0, dataDir); s.port(); s.stop();
 * Settings (system properties, shared with the app): tiiku.key (request-signing key, Tools.key),
 * tiiku.videoPsw (the password VideoInfo/GetVideoCCID expects).
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
	static final String KEY = System.getProperty("tiiku.key", "tiiku-stand-in-key");
	static final String VIDEO_PSW = System.getProperty("tiiku.videoPsw", "<SECRET_KEY>");
	static final long DAY = 24L * 60 * 60 * 1000;
	static final String WAIT = "WAIT_BUYER_PAY", FINISHED = "FINISHED";
	/** sqlrest tables the app posts to, with the columns a row must have */
	static final Map<String, String[]> LOGS = Map.of(
			"VIDEO_LIKE_LOG", new String[] {"A_VIDEO_ID", "USER_INDEX"},
			"VIDEO_DISLIKE_LOG", new String[] {"A_VIDEO_ID", "USER_INDEX"},
			"PLAY_LOG", new String[] {"USER_INDEX", "VIDEO_ID", "START", "END", "IS_COMPLETE"},
			"VIDEO_COMMENT_LOG", new String[] {"VIDEO_ID", "USER_INDEX", "COMMENT"},
			"VIDEO_DOWNLOAD_LOG", new String[] {"USER_INDEX", "VIDEO_ID"},
			"USER_PLAY_TIME_LOG_2", new String[] {"USER_INDEX", "CATEGORY_ID", "VIDEO_ID", "MONTH_YEAR", "PLAY_LENGTH"},
			"USER_PURCHASE_LOG", new String[] {"USER_INDEX", "CATEGORY_ID", "SUB_CATEGORY_IDS", "EXPIRED_DATE"},
			"TEST", new String[] {"INFO"});
	static final Set<String> NUMBERS = Set.of("USER_INDEX", "START", "END", "IS_COMPLETE", "CATEGORY_ID", "MONTH_YEAR", "PLAY_LENGTH");

	private final ServerSocket http;
	private final DatagramSocket sntp;
	private final File dataDir, stateFile;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-server");
		t.setDaemon(true);
		return t;
	});
	/** every record: table name -> rows, each row its columns in order */
	private final Map<String, List<Map<String, String>>> tables = new TreeMap<>();

	private StandInServer(ServerSocket http, DatagramSocket sntp, File dataDir, File stateFile) throws IOException {
		this.http = http;
		this.sntp = sntp;
		this.dataDir = dataDir.getCanonicalFile();
		this.stateFile = stateFile;
		if (stateFile != null && stateFile.isFile()) {
			load();
		}
	}

	/** Starts on 127.0.0.1:port (0 = a free port) serving dataDir, state in memory only. */
	public static StandInServer start(int port, File dataDir) throws IOException {
		return start(port, dataDir, null);
	}

	/** Same, keeping the state in stateFile (read at start, written on each change) when not null. */
	public static StandInServer start(int port, File dataDir, File stateFile) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int tries = 0; ; tries++) {
			ServerSocket http = new ServerSocket();
			http.setReuseAddress(true); // a restart on the same port while old connections wait to close
			http.bind(new InetSocketAddress(loopback, port), 50);
			DatagramSocket sntp;
			try {
				sntp = new DatagramSocket(new InetSocketAddress(loopback, http.getLocalPort()));
			} catch (SocketException e) {
				http.close();
				if (port != 0 || tries > 20) {
					throw e;
				}
				continue;
			}
			StandInServer server = new StandInServer(http, sntp, dataDir, stateFile);
			server.pool.execute(server::acceptLoop);
			server.pool.execute(server::sntpLoop);
			return server;
		}
	}

	public int port() {
		return http.getLocalPort();
	}

	public void stop() {
		try {
			http.close();
		} catch (IOException e) {
			// closing anyway
		}
		sntp.close();
		pool.shutdownNow();
		try {
			// the sockets are released once the threads blocked in them have left
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 2) {
			System.err.println("usage: java server.StandInServer <port> <dataDir> [stateFile]");
			System.exit(2);
		}
		StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? new File(args[2]) : null);
		System.out.println("stand-in server on http://127.0.0.1:" + server.port() + " (HTTP and SNTP), data " + server.dataDir);
		Thread.currentThread().join(); // serves until the process is ended
	}

	// ---------------------------------------------------------------- HTTP

	private void acceptLoop() {
		while (!http.isClosed()) {
			try {
				Socket socket = http.accept();
				pool.execute(() -> serve(socket));
			} catch (IOException e) {
				// closed by stop(), or one failed accept
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			// Unlike HTTP, where the request target has no spaces, the line is split only at its
			// first and last space. A request line with no version, such as HTTP/0.9's GET /x, has
			// a single space, so a equals b and the connection is closed without a reply.
			int a = line == null ? -1 : line.indexOf(' '), b = line == null ? -1 : line.lastIndexOf(' ');
			if (a < 0 || b <= a) {
				return;
			}
			// the target is everything between the method and the version, spaces included
			String method = line.substring(0, a), target = line.substring(a + 1, b);
			Map<String, String> headers = new HashMap<>();
			for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			// Only a Content-Length body is read. A request sent with Transfer-Encoding: chunked
			// and no Content-Length reaches handle with an empty body here, whereas an HTTP/1.1
			// server must be able to parse chunked bodies.
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Reply reply;
			try {
				reply = handle(method, target, headers, new String(body, StandardCharsets.UTF_8));
			} catch (NumberFormatException | NullPointerException e) {
				reply = error(400);
			}
			reply.write(s.getOutputStream(), method.equals("HEAD"));
		} catch (IOException | RuntimeException e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) {
				return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private Reply handle(String method, String target, Map<String, String> headers, String body) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
		String host = "http://" + headers.get("host");
		boolean get = method.equals("GET");
		if (path.equals("/Restlet/Trade/Order/Notify") && method.equals("POST")) {
			return paidNotice(body);
		}
		if (path.startsWith("/Restlet/") && get) {
			return restlet(path.substring("/Restlet/".length()), params(query), host + target);
		}
		if (path.startsWith("/sqlrest/") || path.startsWith("/sqlrest_log/")) {
			String[] parts = path.substring(path.indexOf('/', 1) + 1).split("/", 2);
			if (method.equals("POST")) {
				return post(parts[0], body);
			}
			return get && parts.length == 2 ? sqlrest(parts[0], parts[1]) : error(404);
		}
		if (path.endsWith("/externalService/call.do") && get) {
			return callDo(params(query), host);
		}
		if (path.equals("/user/update") && method.equals("POST")) {
			return userUpdate(body);
		}
		return get || method.equals("HEAD") ? file(path, headers.get("range")) : error(405);
	}

	/** URL-encoded form -> fields */
	private static Map<String, String> form(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : params(body).entrySet()) {
			form.put(URLDecoder.decode(e.getKey(), StandardCharsets.UTF_8), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** raw query -> parameters, values as sent (the app encodes none but the course lookup's vid) */
	private static Map<String, String> params(String query) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0) {
				p.put(pair.substring(0, e), pair.substring(e + 1));
			}
		}
		return p;
	}

	// ---------------------------------------------------------------- Restlet API (plain text)

	private synchronized Reply restlet(String route, Map<String, String> p, String url) throws IOException {
		long now = System.currentTimeMillis();
		switch (route) {
		case "VideoInfo/CountInfo": {
			String vid = p.get("vid");
			return text("PlayCount=" + rows("PLAY_LOG", "VIDEO_ID", vid).size()
					+ "&LikeCount=" + users("VIDEO_LIKE_LOG", "A_VIDEO_ID", vid).size()
					+ "&TrampleCount=" + users("VIDEO_DISLIKE_LOG", "A_VIDEO_ID", vid).size()
					+ "&EvaluateCount=" + rows("VIDEO_COMMENT_LOG", "VIDEO_ID", vid).size());
		}
		case "VideoInfo/CheckIsFree":
			return video(p.get("vid"), 1);
		case "VideoInfo/GetDVDPath":
			return video(p.get("vid"), 2);
		case "VideoInfo/GetMinistudyCoursePath":
			// the one value the app URL-encodes
			return video(p.get("vid") == null ? null : URLDecoder.decode(p.get("vid"), StandardCharsets.UTF_8), 4);
		case "VideoInfo/GetVideoCCID":
			return VIDEO_PSW.equals(p.get("psw")) ? video(p.get("md5"), 0) : error(403);
		case "UserTime/GetTotalTime":
			return text("" + playTime("" + Integer.parseInt(p.get("index")), "" + Integer.parseInt(p.get("cid")),
					"" + Integer.parseInt(p.get("ym"))));
		default:
		}
		// every other call is signed over the whole URL the client built
		int s = url.lastIndexOf("&signature=");
		if (s < 0 || !url.substring(s + 11).equals(hmac(KEY, url.substring(0, s)))) {
			return error(403);
		}
		switch (route) {
		case "UserTime/PlayLength": {
			int index = Integer.parseInt(p.get("index")), plen = Integer.parseInt(p.get("plen"));
			if (index < 0 || plen < 0) {
				return text("0");
			}
			insert("USER_PLAY_TIME_LOG_2", row("USER_INDEX", "" + index, "CATEGORY_ID", "" + Integer.parseInt(p.get("cid")),
					"VIDEO_ID", p.get("vid"), "MONTH_YEAR", "" + Integer.parseInt(p.get("ym")), "PLAY_LENGTH", "" + plen));
			return text("1");
		}
		default:
		}
		// the rest name a user: by name with the password proof, or (CheckIsNotExpired) by index alone
		boolean byIndex = !p.containsKey("psw") && route.equals("UserPurchase/CheckIsNotExpired");
		Map<String, String> user = byIndex ? find("USERS", "USER_INDEX", p.get("id")) : find("USERS", "ID", p.get("id"));
		if (user == null || !byIndex && !user.get("USER_PSW").equals(p.get("psw"))) {
			return error(403);
		}
		String index = user.get("USER_INDEX");
		switch (route) {
		case "UserPurchase/CheckIsNotExpired":
			return text("" + remainingDays(index, "" + Integer.parseInt(p.get("c")), "" + Integer.parseInt(p.get("sc")), now));
		case "UserPurchase/AddMoreDate":
		case "UserPurchase/AddMoreDateMult": {
			String c = "" + Integer.parseInt(p.get("c"));
			String[] scs = p.get("scs").split(","), dcs = p.get("dc").split(",");
			if (dcs.length != 1 && dcs.length != scs.length) {
				return error(400);
			}
			int[] days = new int[scs.length];
			for (int i = 0; i < scs.length; i++) {
				scs[i] = "" + Integer.parseInt(scs[i]);
				days[i] = Integer.parseInt(dcs[dcs.length == 1 ? 0 : i]);
				if (days[i] <= 0) {
					return error(400);
				}
			}
			int least = Integer.MAX_VALUE;
			for (int i = 0; i < scs.length; i++) {
				least = Math.min(least, addDays(index, c, scs[i], days[i], now));
			}
			save();
			return text("" + least);
		}
		case "Trade/Order/Create": {
			String[] scs = p.get("scs").split(","), dcs = p.get("dc").split(",");
			if (scs.length != dcs.length) {
				return error(400);
			}
			for (int i = 0; i < scs.length; i++) {
				scs[i] = "" + Integer.parseInt(scs[i]);
				dcs[i] = "" + Integer.parseInt(dcs[i]);
				if (Integer.parseInt(dcs[i]) <= 0) {
					return error(400);
				}
			}
			String no = "" + (table("ORDERS").size() + 1);
			insert("ORDERS", row("ORDER_NO", no, "USER_INDEX", index, "CATEGORY_ID", "" + Integer.parseInt(p.get("c")),
					"SUB_CATEGORY_IDS", String.join(",", scs), "DAY_COUNTS", String.join(",", dcs), "STATU", WAIT));
			return text(no);
		}
		case "Trade/Order/GetOrderStatu":
		case "Trade/Order/Finish": {
			Map<String, String> order = find("ORDERS", "ORDER_NO", p.get("orderNo"));
			if (order == null || !order.get("USER_INDEX").equals(index)) {
				return error(404);
			}
			boolean finish = route.endsWith("Finish");
			return text(finish && order.get("STATU").equals(FINISHED) ? "success" : order.get("STATU"));
		}
		default:
			return error(404);
		}
	}

	/**
	 * The payment service's notice (POST form orderNo, total_fee, trade_status): a TRADE_FINISHED
	 * order is paid, and its days are added once.
	 */
	private synchronized Reply paidNotice(String body) throws IOException {
		Map<String, String> form = form(body);
		Map<String, String> order = find("ORDERS", "ORDER_NO", form.get("orderNo"));
		if (order == null) {
			return error(404);
		}
		if (!"TRADE_FINISHED".equals(form.get("trade_status"))) {
			return text("fail");
		}
		if (order.get("STATU").equals(WAIT)) {
			String[] scs = order.get("SUB_CATEGORY_IDS").split(","), dcs = order.get("DAY_COUNTS").split(",");
			for (int i = 0; i < scs.length; i++) {
				addDays(order.get("USER_INDEX"), order.get("CATEGORY_ID"), scs[i], Integer.parseInt(dcs[i]), System.currentTimeMillis());
			}
			order.put("STATU", FINISHED);
			save();
		}
		return text("success");
	}

	/** adds days to a subject from its expiry, or from now when expired; returns the days left */
	private int addDays(String index, String c, String sc, int days, long now) {
		Map<String, String> paid = paid(index, c, sc);
		paid.put("EXPIRED", "" + (Math.max(now, Long.parseLong(paid.get("EXPIRED"))) + days * DAY));
		return remainingDays(index, c, sc, now);
	}

	/** a user's paid time for one subject (EXPIRED in ms), made when missing */
	private Map<String, String> paid(String index, String c, String sc) {
		Map<String, String> paid = find("USER_PURCHASE", "USER_INDEX", index, "CATEGORY_ID", c, "SUB_CATEGORY_IDS", sc);
		if (paid == null) {
			paid = row("USER_INDEX", index, "CATEGORY_ID", c, "SUB_CATEGORY_IDS", sc, "EXPIRED", "0");
			table("USER_PURCHASE").add(paid);
		}
		return paid;
	}

	private int remainingDays(String index, String c, String sc, long now) {
		Map<String, String> paid = find("USER_PURCHASE", "USER_INDEX", index, "CATEGORY_ID", c, "SUB_CATEGORY_IDS", sc);
		long left = paid == null ? 0 : Long.parseLong(paid.get("EXPIRED")) - now;
		return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
	}

	private long playTime(String index, String c, String ym) {
		long total = 0;
		for (Map<String, String> r : rows("USER_PLAY_TIME_LOG_2", "USER_INDEX", index, "CATEGORY_ID", c, "MONTH_YEAR", ym)) {
			total += Long.parseLong(r.get("PLAY_LENGTH"));
		}
		return total;
	}

	/**
	 * One column of the video table (data/videos.tsv: id, free 1/0, DVD path, HD path, course), looked up
	 * by the id or by "CCIDMD5" + MD5 of the id; empty or unknown -> 404.
	 */
	private Reply video(String vid, int column) throws IOException {
		String[] v = videoRow(vid);
		return v == null || v[column].isEmpty() ? error(404) : text(v[column]);
	}

	private String[] videoRow(String vid) throws IOException {
		File table = new File(dataDir, "videos.tsv");
		if (vid == null || !table.isFile()) {
			return null;
		}
		for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] v = Arrays.copyOf(line.split("\t", -1), 5);
			for (int i = 0; i < v.length; i++) {
				v[i] = v[i] == null ? "" : v[i].trim();
			}
			if (v[0].equals(vid) || ("CCIDMD5" + md5(v[0])).equals(vid)) {
				return v;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- sqlrest (XML)

	private synchronized Reply post(String table, String body) throws IOException {
		Matcher resource = Pattern.compile("(?s)\\s*<resource>(.*)</resource>\\s*").matcher(body);
		if (!resource.matches()) {
			return error(400);
		}
		Map<String, String> r = new LinkedHashMap<>();
		Matcher m = Pattern.compile("(?s)<(\\w+)>(.*?)</\\1>").matcher(resource.group(1));
		while (m.find()) {
			r.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		if (table.equals("USERS")) {
			if (r.getOrDefault("ID", "").isEmpty() || !r.containsKey("USER_PSW")) {
				return error(400);
			}
			if (find("USERS", "ID", r.get("ID")) != null) {
				return error(409);
			}
			r.put("USER_INDEX", "" + (table("USERS").size() + 1));
			insert("USERS", r);
			return error(201);
		}
		String[] columns = LOGS.get(table);
		if (columns == null) {
			return error(404);
		}
		for (String column : columns) {
			if (!r.containsKey(column)) {
				return error(400);
			}
			if (NUMBERS.contains(column)) {
				r.put(column, "" + Integer.parseInt(r.get(column).trim()));
			}
		}
		if (table.equals("USER_PURCHASE_LOG")) {
			// the library's own client computes the new expiry and sends it
			long expired;
			try {
				expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("EXPIRED_DATE")).getTime();
			} catch (ParseException e) {
				return error(400);
			}
			String sc = "" + Integer.parseInt(r.get("SUB_CATEGORY_IDS").trim());
			paid(r.get("USER_INDEX"), r.get("CATEGORY_ID"), sc).put("EXPIRED", "" + expired);
		}
		insert(table, r);
		return error(201);
	}

	private synchronized Reply sqlrest(String table, String key) throws IOException {
		List<Map<String, String>> out = new ArrayList<>();
		switch (table) {
		case "USERS": {
			Map<String, String> u = find("USERS", "ID", key);
			if (u == null) {
				return error(404);
			}
			out.add(row("ID", u.get("ID"), "USER_PSW", u.get("USER_PSW"), "SNS_TYPE", u.getOrDefault("SNS_TYPE", ""),
					"USER_INDEX", u.get("USER_INDEX")));
			break;
		}
		case "USER_LIKE_LOG":
		case "USER_DISLIKE_LOG":
		case "USER_PLAY_LOG": {
			String log = table.equals("USER_PLAY_LOG") ? "PLAY_LOG" : table.replace("USER_", "VIDEO_");
			Set<String> videos = new LinkedHashSet<>();
			for (Map<String, String> r : rows(log, "USER_INDEX", key)) {
				videos.add(r.getOrDefault("A_VIDEO_ID", r.get("VIDEO_ID")));
			}
			for (String v : videos) {
				out.add(row("VIDEO_ID", v));
			}
			break;
		}
		case "VIDEO_COUNT": {
			Set<String> players = new LinkedHashSet<>();
			for (Map<String, String> r : rows("PLAY_LOG", "VIDEO_ID", key)) {
				players.add(r.get("USER_INDEX"));
			}
			out.add(row("PLAY_COUNT", "" + rows("PLAY_LOG", "VIDEO_ID", key).size(),
					"LIKE_COUNT", "" + users("VIDEO_LIKE_LOG", "A_VIDEO_ID", key).size(),
					"DISLIKE_COUNT", "" + users("VIDEO_DISLIKE_LOG", "A_VIDEO_ID", key).size(), "PLAY_USER", "" + players.size()));
			break;
		}
		case "VIDEO_INFO_2": {
			String[] v = videoRow(key);
			if (v == null) {
				return error(404);
			}
			// the paths are read without URL-decoding: sent as they are
			return xml(table, List.of(row("HD_PATH", escape(v[3]), "DVD_PATH", escape(v[2]), "IS_FREE", v[1].isEmpty() ? "0" : v[1])));
		}
		case "USER_PURCHASE":
			for (Map<String, String> r : rows("USER_PURCHASE", "USER_INDEX", key)) {
				out.add(row("CATEGORY_ID", r.get("CATEGORY_ID"), "SUB_CATEGORY_IDS", r.get("SUB_CATEGORY_IDS"), "EXPIRED_DATE",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(r.get("EXPIRED")))));
			}
			break;
		case "USER_PLAY_TIME_2": {
			Map<String, Long> totals = new LinkedHashMap<>();
			for (Map<String, String> r : rows("USER_PLAY_TIME_LOG_2", "USER_INDEX", key)) {
				totals.merge(r.get("CATEGORY_ID") + "\t" + r.get("MONTH_YEAR"), Long.parseLong(r.get("PLAY_LENGTH")), Long::sum);
			}
			for (Map.Entry<String, Long> t : totals.entrySet()) {
				String[] k = t.getKey().split("\t");
				out.add(row("CATEGORY_ID", k[0], "MONTH_YEAR", k[1], "TOTAL_TIME", "" + t.getValue()));
			}
			break;
		}
		default: {
			// a posted table: its row number <key>, counted from 1
			List<Map<String, String>> rows = LOGS.containsKey(table) ? table(table) : null;
			int n = rows == null ? -1 : Integer.parseInt(key);
			if (n < 1 || n > rows.size()) {
				return error(404);
			}
			out.add(rows.get(n - 1));
		}
		}
		List<Map<String, String>> encoded = new ArrayList<>();
		for (Map<String, String> r : out) {
			Map<String, String> e = new LinkedHashMap<>();
			r.forEach((k, v) -> e.put(k, URLEncoder.encode(v, StandardCharsets.UTF_8)));
			encoded.add(e);
		}
		return xml(table, encoded);
	}

	private static Reply xml(String table, List<Map<String, String>> rows) {
		StringBuilder x = new StringBuilder("<").append(table).append('>');
		for (Map<String, String> r : rows) {
			x.append("<resource>");
			r.forEach((k, v) -> x.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
			x.append("</resource>");
		}
		return new Reply(200, "text/xml; charset=UTF-8", x.append("</").append(table).append('>').toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- video platform, form post, files

	private Reply callDo(Map<String, String> p, String host) {
		String handler = p.getOrDefault("handler", ""), data = p.getOrDefault("data", "");
		if (!md5("handler=" + handler + "&data=" + data + "&key=" + KEY).equals(p.get("http-security-key"))) {
			return json(false, "http-security-key");
		}
		Matcher ccid = Pattern.compile("\"ccid\"\\s*:\\s*\"([^\"]*)\"").matcher(data);
		if (!handler.equals("GetPlayerAddressByCCID") || !ccid.find()) {
			return json(false, "handler");
		}
		File[] uids = new File(dataDir, "file").listFiles(File::isDirectory);
		for (File uid : uids == null ? new File[0] : uids) {
			if (new File(uid, ccid.group(1) + ".mp4").isFile()) {
				return json(true, host + "/file/" + uid.getName() + "/" + ccid.group(1) + ".mp4");
			}
		}
		return json(false, "ccid");
	}

	private static Reply json(boolean s, String data) {
		return new Reply(200, "application/json; charset=UTF-8",
				"{\"s\":" + s + ",\"data\":\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	}

	/** form post id=<user index>&data[<field>]=<value>...: sets those fields of that user */
	private synchronized Reply userUpdate(String body) throws IOException {
		Map<String, String> form = form(body);
		Map<String, String> user = find("USERS", "USER_INDEX", form.get("id"));
		if (user == null) {
			return json(false, "id");
		}
		form.forEach((k, v) -> {
			if (k.startsWith("data[") && k.endsWith("]")) {
				user.put(k.substring(5, k.length() - 1).toUpperCase(), v);
			}
		});
		save();
		return json(true, user.get("USER_INDEX"));
	}

	private Reply file(String path, String range) throws IOException {
		File f = new File(dataDir, path).getCanonicalFile();
		if (!f.isFile() && path.contains("%")) {
			f = new File(dataDir, URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8)).getCanonicalFile();
		}
		if (!f.isFile() || !f.getPath().startsWith(dataDir.getPath() + File.separator)) {
			return error(404);
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		Reply reply = new Reply(200, type == null ? "application/octet-stream" : type, new byte[0]);
		long length = f.length(), from = 0, to = length - 1;
		// Only one range, in the form bytes=first- or bytes=first-last, is honoured. A suffix
		// range such as bytes=-500 (the last 500 bytes in HTTP) or a list of ranges does not
		// match. The whole file then goes out with 200, which HTTP allows of a server that ignores
		// Range.
		Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
		if (r.matches()) {
			from = Long.parseLong(r.group(1));
			to = r.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(r.group(2)), length - 1);
			if (from >= length || from > to) {
				reply.code = 416;
				reply.headers.put("Content-Range", "bytes */" + length);
				return reply;
			}
			reply.code = 206;
			reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		reply.headers.put("Accept-Ranges", "bytes");
		reply.file = f;
		reply.from = from;
		reply.length = to - from + 1;
		return reply;
	}

	// ---------------------------------------------------------------- SNTP

	private void sntpLoop() {
		byte[] in = new byte[512];
		while (!sntp.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(in, in.length);
				sntp.receive(request);
				if (request.getLength() < 48) {
					continue;
				}
				long now = System.currentTimeMillis();
				byte[] out = new byte[48];
				out[0] = (byte) ((in[0] & 0x38) | 4); // no leap warning, the client's version, mode 4 (server)
				out[1] = 1; // stratum 1: its own clock
				out[2] = in[2];
				out[3] = (byte) -10;
				System.arraycopy("LOCL".getBytes(StandardCharsets.US_ASCII), 0, out, 12, 4);
				ntpTime(out, 16, now); // reference
				System.arraycopy(in, 40, out, 24, 8); // originate = the client's transmit time
				ntpTime(out, 32, now); // receive
				ntpTime(out, 40, System.currentTimeMillis()); // transmit
				sntp.send(new DatagramPacket(out, out.length, request.getSocketAddress()));
			} catch (IOException e) {
				// closed by stop(), or one bad packet
			}
		}
	}

	private static void ntpTime(byte[] b, int off, long millis) {
		long seconds = millis / 1000 + 2208988800L, fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--, seconds >>>= 8, fraction >>>= 8) {
			b[off + i] = (byte) seconds;
			b[off + 4 + i] = (byte) fraction;
		}
	}

	// ---------------------------------------------------------------- records

	private List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	/** rows whose columns hold the given values (column, value, column, value...) */
	private List<Map<String, String>> rows(String table, String... match) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : table(table)) {
			boolean all = true;
			for (int i = 0; i < match.length; i += 2) {
				all &= match[i + 1] != null && match[i + 1].equals(r.get(match[i]));
			}
			if (all) {
				found.add(r);
			}
		}
		return found;
	}

	private Map<String, String> find(String table, String... match) {
		List<Map<String, String>> found = rows(table, match);
		return found.isEmpty() ? null : found.get(0);
	}

	/** the distinct users in a like or dislike log for a video */
	private Set<String> users(String table, String column, String vid) {
		Set<String> users = new LinkedHashSet<>();
		for (Map<String, String> r : rows(table, column, vid)) {
			users.add(r.get("USER_INDEX"));
		}
		return users;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	private void insert(String table, Map<String, String> row) throws IOException {
		table(table).add(row);
		save();
	}

	/** state file: a line per row, the table name then column=URL-encoded value, tab-separated */
	private void save() throws IOException {
		if (stateFile == null) {
			return;
		}
		StringBuilder s = new StringBuilder();
		tables.forEach((name, rows) -> rows.forEach(r -> {
			s.append(name);
			r.forEach((k, v) -> s.append('\t').append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
			s.append('\n');
		}));
		File tmp = new File(stateFile.getPath() + ".tmp");
		Files.writeString(tmp.toPath(), s, StandardCharsets.UTF_8);
		Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private void load() throws IOException {
		for (String line : Files.readAllLines(stateFile.toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split("\t");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int e = cells[i].indexOf('=');
				r.put(cells[i].substring(0, e), URLDecoder.decode(cells[i].substring(e + 1), StandardCharsets.UTF_8));
			}
			if (!cells[0].isEmpty()) {
				table(cells[0]).add(r);
			}
		}
	}

	/** a refusal; its short body lets the client read the status the usual way */
	private static Reply error(int code) {
		return new Reply(code, code == 403 ? "refused" : code == 404 ? "not found" : "not accepted");
	}

	private static Reply text(String s) {
		return new Reply(200, "text/plain; charset=UTF-8", s);
	}

	static String hmac(String key, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String content) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return s.toString();
	}

	/** one answer: a status, headers and a body, or a part of a file */
	private static class Reply {
		int code;
		final Map<String, String> headers = new LinkedHashMap<>();
		final byte[] body;
		File file;
		long from, length;

		Reply(int code, String body) {
			this(code, "text/plain; charset=UTF-8", body);
		}

		Reply(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8));
		}

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.body = body;
			this.length = body.length;
			headers.put("Content-Type", type);
		}

		void write(OutputStream out, boolean head) throws IOException {
			// The reason phrase is OK for every code below 300 and Error from 300 up. It is never
			// one of the standard phrases such as Created, Partial Content or Not Found, so a
			// client has to go by the status number.
			StringBuilder h = new StringBuilder("HTTP/1.1 ").append(code).append(code < 300 ? " OK" : " Error").append("\r\n");
			headers.forEach((k, v) -> h.append(k).append(": ").append(v).append("\r\n"));
			// Every reply carries Connection: close, and serve closes the socket after one
			// exchange. There is no keep-alive, which HTTP/1.1 otherwise assumes, so a second
			// request sent on the same connection gets no answer.
			h.append("Content-Length: ").append(length).append("\r\nConnection: close\r\n\r\n");
			out.write(h.toString().getBytes(StandardCharsets.UTF_8));
			if (!head && file != null) {
				try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
					raf.seek(from);
					byte[] buf = new byte[64 * 1024];
					for (long left = length; left > 0; ) {
						int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
						if (n < 0) {
							break;
						}
						out.write(buf, 0, n);
						left -= n;
					}
				}
			} else if (!head) {
				out.write(body);
			}
			out.flush();
		}
	}
}
