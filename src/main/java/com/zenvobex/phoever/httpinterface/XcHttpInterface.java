/*
 * Builds HttpRequestBean objects for each server call without sending them. Each method takes a
 * URL from Constants, fills a parameter or file map, and names the thread class that will carry
 * out the request. The string-map calls go through HttpPostMapThread, while the order picture goes
 * through the file upload thread. orderNumber also draws the user profile from LocalStore, so it
 * sends whatever was last stored under the Constants keys.
 */
package com.zenvobex.phoever.httpinterface;

import com.zenvobex.phoever.bean.Order;
import com.zenvobex.phoever.commom.Constants;

import frame.http.bean.HttpFilePart;
import frame.http.bean.HttpRequestBean;
import frame.http.thread.HttpGetMethodThread;
import frame.http.thread.HttpPostMapThread;
import frame.http.thread.HttpUpLoadFileMethod;
import frame.http.thread.HttpUpLoadFileProgressMethod;
import frame.util.LocalStore;
import frame.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class XcHttpInterface {
	/**
	 * Thread classes handed to setThreadClass; the builders here choose POST_MAP or POST_File.
	 */
	private final static Class POST_MAP = HttpPostMapThread.class;
	private final static Class POST_File = HttpUpLoadFileMethod.class;
	private final static Class POST_File_Progress = HttpUpLoadFileProgressMethod.class;
	private final static Class GET = HttpGetMethodThread.class;


	/**
	 * Builds a multipart upload. The picture is wrapped in an HttpFilePart and sits beside the
	 * plain order_id string in one map, which is why the map holds Object values.
	 */
	public static HttpRequestBean reportOrder(File picture,String orderid) throws FileNotFoundException {
		HttpRequestBean request = new HttpRequestBean(
				Constants.URL_REPORT_ORDER);
		//图片上传
		HttpFilePart file=new HttpFilePart();
		file.putFile("picture", picture);
		HashMap<String, Object> fileMap = new HashMap<String, Object>();
		//订单号
		fileMap.put("order_id",orderid);
		//文件
		fileMap.put("picture", file);
		request.setFileMap(fileMap);
		// Unlike the other builders, this sets a file map, a form-data content type and the upload
		// thread instead of a parameter map.
		request.setContentType("application/form-data");
		request.setThreadClass(POST_File);
		return request;
	}
	//获取优惠券信息
	public static HttpRequestBean geTCoupon(String coupon_id){
		HttpRequestBean request = new HttpRequestBean(
				Constants.URL_GET_COUPON);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		//优惠券号码
		paramMap.put("coupon_id", coupon_id);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	//获取历史订单
	public static HttpRequestBean getHistoryOrder(String tel,String smscode){
		HttpRequestBean request = new HttpRequestBean(Constants.URL_GET_HISTORY_ORDER);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		//手机号
		paramMap.put("tel",tel);
		//验证码
		paramMap.put("smscode",smscode);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
    //获取短信验证码
	public static HttpRequestBean getSmscode(String tel,String sign){
		// The sign is sent exactly as the caller supplies it; getVerification computes its own
		// sign from the phone number instead.
		HttpRequestBean request = new HttpRequestBean(Constants.URL_GET_Order_Smscode);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		//手机号
		paramMap.put("tel",tel);
		paramMap.put("sign",sign);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}

	//获取加密参数
	public static HttpRequestBean getPayEncrypt(Order order){
		// Copies six Order fields into the form. A getter that returns null puts a null value into
		// the HashMap.
		HttpRequestBean request = new HttpRequestBean(Constants.URL_GET_PAYENCRYPT);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		//订单id
		paramMap.put("order_id",order.getOrder_id());
		//用户名
		paramMap.put("user_name",order.getUser_name());
		//电话号码
		paramMap.put("tel",order.getTel());
		//地址
		paramMap.put("addr",order.getAddr());
		//订单号
		paramMap.put("order_num",order.getOrder_num());
		//备注
		paramMap.put("comment",order.getComment());
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	//补差价
	/*
	 * 激活补差价
	 */
	public static HttpRequestBean shareapi(String order_id){
		// Only the order id is posted, to the share endpoint.
		HttpRequestBean request=new HttpRequestBean(Constants.URL_GET_SHARE_SHAREAPI);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("order_id", order_id);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	/*
	 * 查询补贴金额和对应的优惠券ID
	 */
	public static HttpRequestBean getCoupon(String order_id){
		// Same shape as shareapi, but posts to the share coupon path.
		HttpRequestBean request=new HttpRequestBean(Constants.URL_GET_SHARE_COUPON);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("order_id", order_id);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	/*
	 * 获取价格
	 */
	public static HttpRequestBean getPrice(){
		HttpRequestBean request=new HttpRequestBean(Constants.URL_GET_SHARE_PRICE);
		HashMap<String, String> paramMap=new HashMap<String, String>();
		// An empty map is still set, so the request is posted with no parameters.
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	/*
	 * ＃．提交新的订单的信息
	 */
	public static HttpRequestBean orderNumber(String num, String money,
			String shopstatus, String yhqnum) {
		HttpRequestBean request = new HttpRequestBean(
				Constants.URL_GET_Order_Number);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Profile fields come from LocalStore under the Constants keys. Province and detail are
		// filled from the PROVINC and ADDRE entries.
		paramMap.put("user_name", LocalStore.getString(Constants.USER_NAME));
		paramMap.put("tel", LocalStore.getString(Constants.TEL));
		paramMap.put("province", LocalStore.getString(Constants.PROVINC));
		paramMap.put("city", LocalStore.getString(Constants.CITY));
		paramMap.put("detail", LocalStore.getString(Constants.ADDRE));

		// Caller values are renamed on the wire: num becomes order_num, money becomes price,
		// shopstatus becomes share_status and yhqnum becomes coupon_id.
		paramMap.put("order_num", num);
		paramMap.put("price", money);
		paramMap.put("share_status", shopstatus);
		paramMap.put("coupon_id", yhqnum);

		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);

		return request;
	}
	/*
	 * 获取验证码
	 */
	public static HttpRequestBean getVerification(String phone) {
		HttpRequestBean request = new HttpRequestBean(
				Constants.URL_GET_SMSCODE);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tel", phone);
		// The sign is the MD5 of the phone number followed by a fixed suffix; for tel 123 the
		// hashed string is "123phoever".
		paramMap.put("sign", MD5.md5(phone + "phoever"));
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	/*
	 * ＃检索“以前的订单”的订单 ＃请使用手机的号码和验证码）
	 */
	public static HttpRequestBean getHistory(String phone, String verification) {
		// Same path and parameters as getHistoryOrder: tel and smscode.
		HttpRequestBean request = new HttpRequestBean(
				Constants.URL_GET_Order_history);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tel", phone);
		paramMap.put("smscode", verification);

		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}
	/*
	 * ＃２．检查应用程序更新的版本
	 */
	public static HttpRequestBean getEdition(String packname, String version) {
		HttpRequestBean request = new HttpRequestBean(Constants.URL_CHECK);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("packname", packname);
		paramMap.put("versioncode", version);
		request.setParamMap(paramMap);
		request.setThreadClass(POST_MAP);
		return request;
	}

}
