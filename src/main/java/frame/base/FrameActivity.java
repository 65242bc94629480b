/*
 * Adds a jump variant that starts an activity of the given class with two Serializable extras
 * under the given keys, started from getThis().
 */
package frame.base;

import android.content.Intent;

import java.io.Serializable;

/**
 * BaseSActivity加上带两个参数的跳转
 */
public class FrameActivity extends BaseSActivity {

	public void jump(Class jclass, String key1, Serializable value1, String key2, Serializable value2) {
		Intent intent = new Intent(getThis(), jclass);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		getThis().startActivity(intent);
	}
}
