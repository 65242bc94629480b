/*
 * Keeps the Application object in a static field at onCreate so framework code without a Context
 * can reach it; getInstance returns null before onCreate runs.
 */
package frame.base;

import android.app.Application;

/**
 * 框架的Application,保存创建的实例,框架代码通过getInstance()取得Context
 */
public class FrameApplication extends Application {

	private static FrameApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static FrameApplication getInstance() {
		return instance;
	}
}
