/*
 * Serializable pair of a time string and a text line, one step of shipment tracking; History holds
 * a list of these.
 */
package com.zenvobex.phoever.bean;

import java.io.Serializable;

//物流信息
public class Express implements Serializable {
	//时间
	private String time;
	//内容
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
