/*
 * Callback contract for one request identified by callBackID: a success and a null-result method
 * each for the worker thread and the main thread, plus a test-data hook; the ID lets one receiver
 * tell several requests apart.
 */
package frame.http;

import frame.http.bean.HttpResultBean;

/**
 * 请求回调,InThread的方法在请求线程中调用,其余在主线程中调用
 */
public interface IHttpCallBack {

	/**
	 * 没有得到服务器的结果
	 */
	public void nullResultHC(int callBackID);

	public void successHC(HttpResultBean result, int callBackID);

	public void nullResultInThreadHC(int callBackID);

	public void successInThreadHC(HttpResultBean result, int callBackID);

	public void testDataHC(int callBackID);
}
