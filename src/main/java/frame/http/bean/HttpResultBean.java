/*
 * Holds the raw response text; getJSONObject parses a new object on every call.
 */
package frame.http.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的内容
 */
public class HttpResultBean {

	private String result;

	public HttpResultBean(String result) {
		this.result = result;
	}

	/**
	 * 返回内容不是JSON时为null
	 */
	public JSONObject getJSONObject() {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return null;
		}
	}
}
