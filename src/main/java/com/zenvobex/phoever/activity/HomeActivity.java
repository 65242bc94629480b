/*
 * Home screen with two entries: one collects the image paths under the phone's DCIM folder and
 * opens the picker screen with them, the other opens the order lookup screen. On creation it asks
 * for the image-read permission and sends an update check tagged 111. The reply comes back through
 * successHC, which compares the server's version code with the one read here and, when the
 * server's is newer, shows a dialog that opens the download link. The back key closes the app.
 */
package com.zenvobex.phoever.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.httpinterface.XcHttpInterface;
import com.zenvobex.phoever.view.EditionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 首页:制作相册、查询订单,启动时检查更新
 */
public class HomeActivity extends BaseActivity {

	private LinearLayout make_ll, check_ll;
	/**
	 * Installed version code, stored in onCreate so successHC can compare it with the server's; it
	 * stays 0 if the package lookup fails.
	 */
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_home);
		find();
		// 读手机相册的权限
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		// Runtime permission requests exist only from API 23; below that the manifest grant is
		// enough, so no request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		}
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// The version code is sent as a string; 111 is the callBackID that successHC switches
			// on.
			XcHttpInterface.getEdition(getPackageName(), versionCode + "").connect(getThis(), 111);// 检查更新
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void find() {
		make_ll = (LinearLayout) findViewById(R.id.home_make_ll);
		make_ll.setOnClickListener(listener);
		check_ll = (LinearLayout) findViewById(R.id.home_check_ll);
		check_ll.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_make_ll:
				// 新的相册从空的选择开始
				MyApplication.imgList.clear();
				MyApplication.imgList_new.clear();
				ArrayList<String> list = new ArrayList<String>();
				// Walks DCIM on external storage recursively; if the folder is missing or
				// unreadable the list stays empty and the picker still opens.
				findPhotos(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), list);
				Intent intent = new Intent(getThis(), ImgChildActivity.class);
				intent.putStringArrayListExtra("data", list);
				startActivity(intent);
				break;
			case R.id.home_check_ll:
				jump(MailActivity.class);
				break;
			}
		}
	};

	/**
	 * 手机相册目录中的图片
	 */
	private void findPhotos(File dir, ArrayList<String> list) {
		// listFiles gives null for a non-directory or an I/O error, which ends this branch instead
		// of throwing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting by path keeps the order stable between runs, e.g. Camera/a.jpg before
		// Camera/b.jpg, and subfolders are visited in that same order.
		Arrays.sort(files);
		for (File file : files) {
			// Lower-casing lets the suffix check match IMG.JPG as well as img.jpg.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPhotos(file, list);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				list.add(file.getPath());
			}
		}
	}

	@Override
	public void successHC(JSONObject json, int ret, int callBackID) {
		switch (callBackID) {
		case 111:// 有新版本时提示更新
			// optInt gives 0 for a missing key, so a reply without versioncode never prompts; with
			// installed 5, server 6 shows the dialog and server 5 does nothing.
			if (json.optInt("statuscode") == 0 && json.optInt("versioncode") > versionCode) {
				final String url = json.optString("url");
				EditionDialog dialog = new EditionDialog(R.style.Dialog, getThis());
				dialog.setConfirmClickListener(new EditionDialog.ConfirmClickListener() {
					@Override
					public void onConfirm() {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
				dialog.show();
			}
			break;
		}
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		closeApp();
		// Returning true marks the key as handled.
		return true;
	}
}
