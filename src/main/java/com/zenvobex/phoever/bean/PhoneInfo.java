/*
 * Holds screen height, width, density and device id, and scales sizes by that density.
 */
package com.zenvobex.phoever.bean;

//手机信息
public class PhoneInfo {
	//高
	public int screenH;
	//宽
	public int screenW;
	//密度
	public  float density;
	//手机
	public String imei;
	public int getDensityInt(int size){
		// Adding 0.5 rounds to the nearest integer: size 10 at density 1.5 gives 15.
		return (int)(size * density + 0.5f);
	}
	public float getDensityFloat(int size){
		return size * density;
	}
}
