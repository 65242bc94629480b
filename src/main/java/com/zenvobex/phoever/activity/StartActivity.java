/*
 * Serves as the entry screen: it shuts the app down when the stored "doClose" flag is set and
 * otherwise forwards to MainActivity, checking the flag on create and again whenever a new intent
 * reaches the existing instance.
 */
package com.zenvobex.phoever.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvobex.phoever.MyApplication;

import frame.util.LocalStore;
import frame.util.Log;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doClose();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it instead of the first one.
		setIntent(intent);
		doClose();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void doClose() {
		Log.e("doClose", "doClose");
		if (LocalStore.getBoolean("doClose")) {
			Log.e("退出", "退出");
			// The flag is cleared before closing, so the next launch goes to MainActivity again.
			LocalStore.putBoolean("doClose", false);
			finish();
			MyApplication.close();
			System.out.println("");
		} else {
			jump(MainActivity.class);
		}
	}

}
