/*
 * Gathers the server endpoint URLs, each formed by appending a path to BASE, and the key names
 * under which user profile fields are stored locally. XcHttpInterface pairs these URLs with
 * request parameters, and orderNumber reads the profile keys back through LocalStore.
 */
package com.zenvobex.phoever.commom;

public class Constants {
	public static final String BASE="https://api.vendor.example/phoeverapi/";

	/**
	 * Update check endpoint; getEdition posts the package name and version code here.
	 */
	public final static String URL_CHECK = BASE + "appupdate/check";
    //获取优惠券信息
	public final static String URL_GET_COUPON = BASE + "coupon/get_coupon";
	//获取历史订单
	public final static String URL_GET_HISTORY_ORDER = BASE
			+ "user_order/get_history_order";
	//提交订单信息
	public final static String URL_GET_Order_Number = BASE
			+ "user_order/report_order";
	//获取短信验证码
	public final static String URL_GET_Order_Smscode = BASE
			+ "user_order/get_smscode";
	//查询历史订单
	public final static String URL_GET_Order_history = BASE
			+ "user_order/get_history_order";
	/**
	 * Same path as URL_GET_Order_Smscode; getVerification uses this constant and getSmscode uses
	 * the other.
	 */
	public final static String URL_GET_SMSCODE = BASE
			+ "user_order/get_smscode";

	/**
	 * Used by reportOrder for the multipart picture upload with order_id.
	 */
	public final static String URL_REPORT_ORDER = BASE + "user_order/report_pic";
	
	public final static String URL_GET_PAYENCRYPT = BASE + "user_order/get_pay_encrypt";
	
	public final static String URL_GET_PAY = BASE + "user_order/pay";
	/**
	 * 用户信息常量
	 */
	//用户名称
	public final static String USER_NAME="user_name";
	/**
	 * 用户信息常量
	 */
	//电话
	public final static String TEL="tel";
	/**
	 * 用户信息常量
	 */
	//省份
	public final static String PROVINC="provinc";
	/**
	 * 用户信息常量
	 */
	//城市
	public final static String CITY="city";
	/**
	 * 用户信息常量
	 */
	//地址
	public final static String ADDRE="addre";
	/**
	 * 用户信息常量
	 */
	//邮编
	public final static String POSTCODE="postcode";
	/*
	 * 补差价
	 */
	public final static String URL_GET_SHARE_PRICE=BASE + "price/get_prices";
	/**
	 * Posted to by shareapi with only an order_id.
	 */
	public final static String URL_GET_SHARE_SHAREAPI=BASE + "share/shareapi";
	/**
	 * Posted to by getCoupon with an order_id, unlike URL_GET_COUPON, which geTCoupon posts a
	 * coupon_id to.
	 */
	public final static String URL_GET_SHARE_COUPON=BASE + "share/get_coupon";
}
