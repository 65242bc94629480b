/*
 * Worker thread that runs one HTTP request and reports the result twice: first on this thread
 * through the InThread callbacks, then on the main thread via a Handler on the main looper. run
 * opens the connection, sets timeouts, lets write send the body, and reads the response only on a
 * 2xx status; any other status or an IOException leads to the null-result callbacks. Subclasses
 * override open and write to make GET or multipart uploads while reusing this flow. When isStop is
 * set, the callbacks are skipped.
 */
package frame.http.thread;

import android.os.Handler;
import android.os.Looper;

import frame.base.FrameThread;
import frame.http.ICallBackThreadManager;
import frame.http.bean.HttpRequestBean;
import frame.http.bean.HttpResultBean;
import frame.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单(x-www-form-urlencoded)POST参数,结果先在本线程、再在主线程回调;中止后不再回调
 */
public class HttpPostMapThread extends FrameThread {

	protected HttpRequestBean request;
	private ICallBackThreadManager callBack;
	private int callBackID;

	public HttpPostMapThread(HttpRequestBean request, ICallBackThreadManager callBack, int callBackID) {
		this.request = request;
		this.callBack = callBack;
		this.callBackID = callBackID;
	}

	@Override
	public void run() {
		HttpResultBean result = null;
		try {
			HttpURLConnection conn = open();
			// 15 seconds to connect and 30 seconds per read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			write(conn);
			// Integer division groups statuses: 200 to 299 give 2, while 404 or 500 leave the
			// result null.
			if (conn.getResponseCode() / 100 == 2) {
				result = new HttpResultBean(read(conn.getInputStream()));
			}
			conn.disconnect();
		} catch (IOException e) {
			Log.e("HttpPostMapThread", request.getUrl() + " " + e);
		}
		// Checked here and again on the main thread, since isStop can change between the two
		// callbacks.
		if (isStop) {
			return;
		}
		if (result != null) {
			callBack.successInThreadHC(result, callBackID);
		} else {
			callBack.nullResultInThreadHC(callBackID);
		}
		// Copied to a final local so the anonymous Runnable can capture it.
		final HttpResultBean bean = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isStop) {
					return;
				}
				if (bean != null) {
					callBack.successHC(bean, callBackID);
				} else {
					callBack.nullResultHC(callBackID);
				}
			}
		});
	}

	protected HttpURLConnection open() throws IOException {
		return (HttpURLConnection) new URL(request.getUrl()).openConnection();
	}

	protected void write(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// The body is the form string, e.g. "a=1&b=x+y", as UTF-8 bytes.
		out.write(encode(request.getParamMap()).getBytes("UTF-8"));
		out.close();
	}

	protected static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty, so {q=null} gives "q="; URLEncoder turns a space into
			// + and & into %26, and pairs follow the map's iteration order.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
