/*
 * Same base behaviour as BaseActivity, but built on BaseSActivity. It tracks the current screen in
 * its own curContext, separate from BaseActivity's. It reports lifecycle to MobclickAgent,
 * registers with MyApplication for close(), routes back through doback and unwraps results into
 * "ret" for subclasses.
 */
package com.zenvobex.phoever.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenvobex.phoever.MyApplication;
import com.umeng.analytics.MobclickAgent;

import frame.base.BaseSActivity;
import frame.http.bean.HttpResultBean;

import org.json.JSONObject;

public class BaseSuerActivity extends BaseSActivity {

	/**
	 * Holds the last unconfirmed exit press; 0 makes the first press always ask for confirmation.
	 */
	private long time1 = 0;
	public static Context curContext = null;

	protected void onResume() {
		super.onResume();
		curContext = this;
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so work done during creation finds this screen.
		curContext = this;
		super.onCreate(savedInstanceState);
		MyApplication.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The overridable hook for back; by default it uses the framework handling.
			flag = doback(keyCode, event);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	public boolean doback(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void closeApp() {
		long time2 = System.currentTimeMillis();
		// Any gap over 3000 ms counts as a new first press. A gap of 3000 ms or less exits through
		// MyApplication.doClose.
		if (time2 - time1 > 3000) {
			time1 = time2;
			showToast("再按一次退出程序");
		} else {
			MyApplication.doClose(getThis());
		}
	}

	public void successHC(HttpResultBean result, int callBackID) {
		JSONObject jsonObject = result.getJSONObject();
		// Without a JSON body the subclass overload is never called; an absent "ret" reads as 0.
		if (jsonObject != null) {
			int ret = jsonObject.optInt("ret");
			successHC(jsonObject, ret, callBackID);
		}
	}

	public void successHC(JSONObject json, int ret, int callBackID) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
