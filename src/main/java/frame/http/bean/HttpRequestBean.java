/*
 * Describes one request (URL, form parameters, upload map, thread class) and starts it: connect
 * builds an instance of the chosen thread class by reflection and hands it to the manager. The
 * thread class must be set first and must have a public constructor taking (HttpRequestBean,
 * ICallBackThreadManager, int), as HttpPostMapThread and its subclasses have.
 */
package frame.http.bean;

import frame.base.FrameThread;
import frame.http.ICallBackThreadManager;

import java.util.HashMap;

/**
 * 一次请求:地址、参数、文件,以及执行它的线程类
 */
public class HttpRequestBean {

	private String url;
	private HashMap<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Values that are HttpFilePart become file parts in HttpUpLoadFileMethod; any other value is
	 * sent as a text field from its string form.
	 */
	private HashMap<String, Object> fileMap = new HashMap<String, Object>();
	private String contentType;
	private Class threadClass;

	public HttpRequestBean(String url) {
		this.url = url;
	}

	/**
	 * 用setThreadClass指定的线程类执行本请求,结果回调给manager
	 */
	public void connect(ICallBackThreadManager manager, int callBackID) {
		try {
			FrameThread thread = (FrameThread) threadClass.getConstructor(HttpRequestBean.class,
					ICallBackThreadManager.class, int.class).newInstance(this, manager, callBackID);
			manager.runThread(thread, null);
		} catch (ReflectiveOperationException e) {
			// A missing or failing constructor surfaces as IllegalStateException wrapping the
			// reflection error.
			throw new IllegalStateException(e);
		}
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(HashMap<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	public HashMap<String, Object> getFileMap() {
		return fileMap;
	}

	public void setFileMap(HashMap<String, Object> fileMap) {
		this.fileMap = fileMap;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setThreadClass(Class threadClass) {
		this.threadClass = threadClass;
	}
}
