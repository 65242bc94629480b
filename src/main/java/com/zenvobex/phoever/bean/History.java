/*
 * Serializable record of one past order: recipient, shipping company and number, creation time,
 * address, price, quantity, status, a list of Express steps and a list of picture URLs. Several
 * fields (user name, order id, company, province, city) have setters only, so they can be filled
 * but not read through this class. Being Serializable lets the whole record, lists included, go
 * into an Intent extra or through Cache, since Express and String both serialize.
 */
package com.zenvobex.phoever.bean;

import java.io.Serializable;
import java.util.ArrayList;

//历史订单
public class History implements Serializable {
	//用户名
	private String user_name;
	//订单id
	private String order_id;
	//快递公司
	private String express_company;
	//快递单号
	private String express_no;
	//下单时间
	private String create_time;
	//省
	private String province;
	//市
	private String city;
	//地址
	private String addr;
	//价格
	private int price;
	//数量
	private int order_num;
	//订单状态
	private int status;
	//物流信息
	private ArrayList<Express> express_info;
	//图片地址
	private ArrayList<String> pictures_url;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setExpress_company(String express_company) {
		this.express_company = express_company;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the held list itself, so changes a caller makes show in this record.
	 */
	public ArrayList<Express> getExpress_info() {
		return express_info;
	}

	public void setExpress_info(ArrayList<Express> express_info) {
		this.express_info = express_info;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList<String> getPictures_url() {
		return pictures_url;
	}

	public void setPictures_url(ArrayList<String> pictures_url) {
		this.pictures_url = pictures_url;
	}
}
