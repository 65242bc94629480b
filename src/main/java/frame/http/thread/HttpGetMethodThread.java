/*
 * GET variant of HttpPostMapThread: open appends the URL-encoded parameters after "?" and write
 * does nothing, so no body is sent and the connection's default method, GET, is used; {a=1} on a
 * base URL becomes base + "?a=1".
 */
package frame.http.thread;

import frame.http.ICallBackThreadManager;
import frame.http.bean.HttpRequestBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以GET请求,参数放在地址的查询串中
 */
public class HttpGetMethodThread extends HttpPostMapThread {

	public HttpGetMethodThread(HttpRequestBean request, ICallBackThreadManager callBack, int callBackID) {
		super(request, callBack, callBackID);
	}

	@Override
	protected HttpURLConnection open() throws IOException {
		String query = encode(request.getParamMap());
		return (HttpURLConnection) new URL(request.getUrl() + (query.length() > 0 ? "?" + query : "")).openConnection();
	}

	@Override
	protected void write(HttpURLConnection conn) {
	}
}
