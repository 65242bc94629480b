/*
 * Holds process-wide state that the screens share: the two image path lists, the screen size and a
 * list of live activities. BaseActivity and BaseSuerActivity add themselves to that list in
 * onCreate and remove themselves in onDestroy. onCreate stores the singleton and the cache
 * directory path, then measures the display. close() finishes every tracked activity and kills the
 * process. doClose stores a flag and routes back to StartActivity with the "close" extra.
 */
package com.zenvobex.phoever;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvobex.phoever.activity.StartActivity;
import com.zenvobex.phoever.bean.PhoneInfo;

import frame.base.FrameApplication;
import frame.util.LocalStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends FrameApplication {
	
	public static List<String> imgList = new ArrayList<String>();
	public static List<String> imgList_new = new ArrayList<String>();
	public static PhoneInfo phoneInfo;
	// 压缩、复制出的24张图片所在目录
	public static String IMGCACHE;
	/**
	 * Kept in creation order; close() drains it from the head.
	 */
	private static LinkedList<Activity> acys = new LinkedList<Activity>();
	
	private static MyApplication instance;

	/**
	 * The application, assigned in onCreate.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance returns null only before onCreate has run.
		instance = this;
		IMGCACHE = getCacheDir().getPath();
		initPhoneInfo();
	}
	
	public static void doClose(Activity context){
        LocalStore.putBoolean("doClose", true);
		Intent mIntent = new Intent(context, StartActivity.class);
		mIntent.putExtra("close", true);
		// CLEAR_TOP with SINGLE_TOP finishes the screens above an existing StartActivity and
		// delivers this intent to that instance instead of starting a new one.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(mIntent);
		context.finish();
	}
	
	public static void add(Activity acy){
		acys.add(acy);
	}
	
	public static void remove(Activity acy){
		acys.remove(acy);
	}
	
	@SuppressWarnings("rawtypes")
	public static void close(Class clazz) {
		// Compares the exact runtime class, so subclasses of clazz are not matched. Finished
		// screens stay in the list until their onDestroy removes them.
		for (Activity activity : acys) {
			if (activity.getClass() == clazz) {
				activity.finish();
			} 
		}
	}
	
	public static void close() {
        LocalStore.putBoolean("doClose", false);
		// poll removes the head on each pass, so the loop always ends. Screens that are already
		// finishing are skipped.
		while(acys.size()!=0){
			Activity acy = acys.poll();
			if(acy.isFinishing())continue;
			acy.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	

    private void initPhoneInfo() {
    	PhoneInfo phoneInfo = new PhoneInfo();
    	
		DisplayMetrics dm = getResources().getDisplayMetrics();
		phoneInfo.density = dm.density;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Stores the shorter side as the width, so a landscape 1920x1080 display gives screenW
		// 1080 and screenH 1920.
		if(width < height){
			phoneInfo.screenW = width;
			phoneInfo.screenH = height;
		}else{
			phoneInfo.screenW = height;
			phoneInfo.screenH = width;
		} 
		MyApplication.phoneInfo = phoneInfo;
    }
}
