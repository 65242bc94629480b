/*
 * Replacement for the app's API server (Constants.BASE, https://api.vendor.example/phoeverapi/),
 * which can't be had: a small working HTTPS server on 127.0.0.1 that the app reaches through its
 * HTTPS proxy (https.proxyHost / https.proxyPort), a tunnel this class also runs. Its key is
 * target/api-server.p12, which the build makes and the tests trust. State is kept in memory,
 * starting from the settings and the shipped orders in stubs/server/api-data.json. Only the
 * endpoints the app calls; bad input answers a non-zero statuscode. SMS codes are "sent" by
 * printing them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import frame.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	private static final String BASE = "https://api.vendor.example/phoeverapi/";
	private static final char[] KEY_PASSWORD = "phoever".toCharArray();
	private static final Pattern TEL = Pattern.compile("^1\\d{10}$");

	private static HttpServer server;
	private static JSONObject settings;
	private static final Map<String, JSONObject> orders = new TreeMap<String, JSONObject>();
	private static final Map<String, TreeMap<Integer, byte[]>> pictures = new HashMap<String, TreeMap<Integer, byte[]>>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static int nextOrderId = 2001;

	/** The latest version code of the app that appupdate/check reports (a setting). */
	public static int versionCode;

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server once; later calls find it running. */
	public static synchronized void start(int port) throws IOException, JSONException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		settings = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/api-data.json").toPath()),
				StandardCharsets.UTF_8));
		versionCode = settings.getInt("versioncode");
		JSONArray shipped = settings.getJSONArray("orders");
		for (int i = 0; i < shipped.length(); i++) {
			JSONObject order = shipped.getJSONObject(i);
			orders.put(order.getString("order_id"), order);
			// the pictures of a shipped order are files beside the data
			TreeMap<Integer, byte[]> stored = new TreeMap<Integer, byte[]>();
			JSONArray files = (JSONArray) order.remove("pictures");
			for (int j = 0; files != null && j < files.length(); j++) {
				stored.put(j + 1, Files.readAllBytes(new File("stubs/server/" + files.getString(j)).toPath()));
			}
			pictures.put(order.getString("order_id"), stored);
		}
		KeyStore key = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/api-server.p12")) {
			key.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(key, KEY_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/phoeverapi/", ApiServer::handle);
		https.start();
		server = https;
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					tunnel(proxy.accept(), https.getAddress());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.out.println("API server replacement on 127.0.0.1:" + port);
	}

	/** The proxy's side of a CONNECT: answers it, then carries the bytes both ways to the server. */
	private static void tunnel(Socket client, InetSocketAddress to) {
		Thread thread = new Thread(() -> {
			try (Socket c = client; Socket s = new Socket(to.getAddress(), to.getPort())) {
				InputStream in = c.getInputStream();
				// the CONNECT request ends with an empty line
				int b, ends = 0;
				while (ends < 2 && (b = in.read()) >= 0) {
					ends = b == '\n' ? ends + 1 : b == '\r' ? ends : 0;
				}
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				Thread up = new Thread(() -> pipe(in, s));
				up.start();
				pipe(s.getInputStream(), c);
				up.join();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed the connection
		}
	}

	/** The SMS code last sent to tel, as the phone would receive it. */
	public static synchronized String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	/** How many pictures the server holds for the order. */
	public static synchronized int pictureCount(String orderId) {
		return pictures.containsKey(orderId) ? pictures.get(orderId).size() : 0;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/phoeverapi/+", "");
		byte[] body = read(exchange.getRequestBody());
		try {
			if (path.startsWith("pictures/") && "GET".equals(exchange.getRequestMethod())) {
				byte[] picture = picture(path);
				send(exchange, picture == null ? 404 : 200, picture == null ? new byte[0] : picture, "application/octet-stream");
				return;
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			JSONObject answer;
			synchronized (ApiServer.class) {
				if (type != null && type.startsWith("multipart/form-data")) {
					answer = answer(path, multipart(body, type.substring(type.indexOf("boundary=") + 9)));
				} else {
					answer = answer(path, form(new String(body, StandardCharsets.UTF_8)));
				}
			}
			if (answer == null) {
				send(exchange, 404, new byte[0], "text/plain");
			} else {
				send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0], "text/plain");
		}
	}

	private static JSONObject answer(String path, Map<String, Object> in) throws JSONException {
		JSONObject out = new JSONObject().put("statuscode", 1);
		String tel = text(in, "tel");
		switch (path) {
		case "price/get_prices":
			return out.put("statuscode", 0).put("album_price", settings.getInt("album_price"))
					.put("share_price", settings.getInt("share_price"));
		case "coupon/get_coupon":
			int couponPrice = settings.getJSONObject("coupons").optInt(text(in, "coupon_id"));
			return out.put("statuscode", couponPrice > 0 ? 0 : 1).put("coupon_price", couponPrice);
		case "appupdate/check":
			if (text(in, "packname").isEmpty()) {
				return out;
			}
			return out.put("statuscode", 0).put("versioncode", versionCode).put("url", settings.getString("download_url"));
		case "user_order/get_smscode":
			if (!TEL.matcher(tel).matches() || !MD5.md5(tel + "phoever").equals(text(in, "sign"))) {
				return out;
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(tel, code);
			System.out.println("SMS to " + tel + ": 验证码 " + code);
			return out.put("statuscode", 0);
		case "user_order/get_history_order":
			if (smsCodes.get(tel) == null || !smsCodes.get(tel).equals(text(in, "smscode"))) {
				return out;
			}
			JSONArray list = new JSONArray();
			for (JSONObject order : orders.values()) {
				if (order.getString("tel").equals(tel)) {
					list.put(history(order));
				}
			}
			return out.put("statuscode", 0).put("order_info", list);
		case "user_order/report_order":
			int num = number(text(in, "order_num"));
			int price = number(text(in, "price"));
			String coupon = text(in, "coupon_id");
			if (!TEL.matcher(tel).matches() || num < 1 || price < 0 || text(in, "user_name").isEmpty()
					|| text(in, "detail").isEmpty() || !coupon.isEmpty() && !settings.getJSONObject("coupons").has(coupon)) {
				return out;
			}
			String orderId = String.valueOf(nextOrderId++);
			orders.put(orderId, new JSONObject().put("order_id", orderId).put("user_name", text(in, "user_name"))
					.put("tel", tel).put("province", text(in, "province")).put("city", text(in, "city"))
					.put("addr", text(in, "detail")).put("order_num", num).put("price", price).put("status", 0)
					.put("coupon_id", coupon).put("share_status", text(in, "share_status"))
					.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("express_company", "").put("express_no", "").put("express_info", new JSONArray()));
			pictures.put(orderId, new TreeMap<Integer, byte[]>());
			return out.put("statuscode", 0).put("order_id", orderId);
		case "user_order/report_pic":
			Object picture = in.get("picture");
			TreeMap<Integer, byte[]> stored = pictures.get(text(in, "order_id"));
			if (stored == null || !(picture instanceof Upload)) {
				return out;
			}
			// "7.jpg" is the book's 7th picture; other names come after the stored ones
			Upload upload = (Upload) picture;
			Matcher index = Pattern.compile("^(\\d+)").matcher(upload.name);
			stored.put(index.find() ? Integer.valueOf(index.group(1)) : stored.size() + 1, upload.data);
			return out.put("statuscode", 0);
		default:
			return null;
		}
	}

	/** An order as get_history_order gives it: pictures_url {"1": url, ...}. */
	private static JSONObject history(JSONObject order) throws JSONException {
		JSONObject history = new JSONObject(order.toString());
		TreeMap<Integer, byte[]> stored = pictures.get(order.getString("order_id"));
		if (stored != null && !stored.isEmpty()) {
			JSONObject urls = new JSONObject();
			int n = 1;
			for (Integer key : stored.keySet()) {
				urls.put(String.valueOf(n++), BASE + "pictures/" + order.getString("order_id") + "/" + key);
			}
			history.put("pictures_url", urls);
		}
		return history;
	}

	private static synchronized byte[] picture(String path) {
		Matcher m = Pattern.compile("^pictures/([^/]+)/(\\d+)$").matcher(path);
		if (!m.matches() || !pictures.containsKey(m.group(1))) {
			return null;
		}
		return pictures.get(m.group(1)).get(Integer.valueOf(m.group(2)));
	}

	private static String text(Map<String, Object> in, String key) {
		Object value = in.get(key);
		return value instanceof String ? ((String) value).trim() : "";
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, Object> form(String body) throws java.io.UnsupportedEncodingException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** An uploaded file part. */
	private static class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** Fields of a multipart/form-data body: text as String, files as Upload. */
	private static Map<String, Object> multipart(byte[] body, String boundary) {
		Map<String, Object> map = new HashMap<String, Object>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				map.put(name.group(1), file.find() ? new Upload(file.group(1), content)
						: new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return map;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
