/*
 * Payment data for one order: all six fields are strings, the quantity included, and the class
 * offers only getters with no constructor or setters to fill them.
 */
package com.zenvobex.phoever.bean;

//支付用的订单信息
public class Order {
	private String order_id;
	private String user_name;
	private String tel;
	private String addr;
	private String order_num;
	private String comment;

	public String getOrder_id() {
		return order_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddr() {
		return addr;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getComment() {
		return comment;
	}
}
