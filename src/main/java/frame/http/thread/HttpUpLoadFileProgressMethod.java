/*
 * Adds nothing to HttpUpLoadFileMethod; as a separate class it can be passed to setThreadClass and
 * runs the same multipart upload.
 */
package frame.http.thread;

import frame.http.ICallBackThreadManager;
import frame.http.bean.HttpRequestBean;

/**
 * 上传文件的线程,与HttpUpLoadFileMethod相同
 */
public class HttpUpLoadFileProgressMethod extends HttpUpLoadFileMethod {

	public HttpUpLoadFileProgressMethod(HttpRequestBean request, ICallBackThreadManager callBack, int callBackID) {
		super(request, callBack, callBackID);
	}
}
