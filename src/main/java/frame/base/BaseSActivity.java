/*
 * Base activity that screens extend to run background work through ThreadManager, show and track a
 * single progress dialog, start other activities with extras, and show toasts. onDestroy stops
 * every thread the manager holds for this activity and closes the tracked dialog. All HTTP
 * callbacks do nothing except nullResultHC, which closes the dialog and reports a network error,
 * so subclasses override the ones they need.
 */
package frame.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frame.http.ICallBackThreadManager;
import frame.http.ThreadManager;
import frame.http.bean.HttpResultBean;
import frame.util.FrameDialog;

import java.io.Serializable;

public class BaseSActivity extends Activity implements ICallBackThreadManager {

	public Dialog dialog;

	public void runThread(FrameThread baseThread) {
		ThreadManager.runThread(this, baseThread, null);
	}

	/**
	 * The key lets stopRunThread, or cancelling a progress dialog opened with the same key, stop
	 * this thread later.
	 */
	public void runThread(FrameThread baseThread, String threadKey) {
		ThreadManager.runThread(this, baseThread, threadKey);
	}

	public void stopRunThread(String threadKey) {
		ThreadManager.stopRun(this, null, threadKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Threads are stopped and the dialog closed here so that neither outlives the activity.
		ThreadManager.stopAllRun(this);
		dismissDialog();
	}


	@Override
	public void nullResultHC(int callBackID) {
		// Closes the progress dialog opened for the request before showing the network error
		// toast.
		dismissDialog();
		showToast("请求服务器出错，请检查网络连接");
	}

	@Override
	public void successHC(HttpResultBean result, int callBackID) {
	}
	
	@Override
	public void nullResultInThreadHC(int callBackID) {
	}

	@Override
	public void successInThreadHC(HttpResultBean result, int callBackID) {
	}
	
	@Override
	public void testDataHC(int callBackID) {
	}

	public View.OnClickListener finishlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	public BaseSActivity getThis() {
		return this;
	}

	public void showToast(String msg) {
		Toast.makeText(getThis(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void jump(Class jclass) {
		Intent intent = new Intent(getThis(), jclass);
		getThis().startActivity(intent);
	}


	public void jump(Class jclass, String key, Serializable value) {
		Intent intent = new Intent(getThis(), jclass);
		intent.putExtra(key, value);
		getThis().startActivity(intent);
	}


	public void jump(Class jclass, String key, Serializable value, String titleName) {
		Intent intent = new Intent(getThis(), jclass);
		intent.putExtra(key, value);
		// Besides the caller's key, the title is stored under the fixed extra name title.
		intent.putExtra("title", titleName);
		getThis().startActivity(intent);
	}

	public void jump(Class jclass, String key, Class value) {
		Intent intent = new Intent(getThis(), jclass);
		intent.putExtra(key, value);
		getThis().startActivity(intent);
	}


	public void jumpClearTop(Class jclass) {
		Intent intent = new Intent(getThis(), jclass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP closes the activities above an existing instance of the target. The clear
		// extra lets the target tell that it was reached this way.
		intent.putExtra("clear",true);
		getThis().startActivity(intent);
	}

	public void jumpBefore(Class jclass) {
		Intent intent = new Intent(getThis(), jclass);
		// Brings an existing instance of the target to the front instead of creating another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getThis().startActivity(intent);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDialog(String msg, final String threadKey) {
		showDialog(null, msg, threadKey);
	}

	public void showDialog(String msg) {
		showDialog(null, msg, null);
	}

	public void showListDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items,listener).show();
	}


	public void showDialog(String title, String msg, final String threadKey) {
		// Only one dialog is tracked in the dialog field, so any previous one is closed before it
		// is replaced.
		dismissDialog();
		// The dialog is indeterminate and cancelable, so back can cancel it. When a thread key is
		// given, cancelling also stops that thread.
		dialog = ProgressDialog.show(getThis(), title, msg, true, true);
		if (threadKey != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					stopRunThread(threadKey);
				}
			});
		}
		dialog.show();
	}

	public void showMyProgressDialog(final String threadKey) {
		dismissDialog();
		// Follows the same single-dialog and cancel-stops-thread rules as showDialog, but the
		// dialog is built by FrameDialog.
		dialog = FrameDialog.getProgressDialog(getThis());
		if (threadKey != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					stopRunThread(threadKey);
				}
			});
		}
		dialog.show();
	}

	public String getText(TextView view) {
		String text = null;
		// Fails only for a null view, in which case null is returned instead of text.
		if (view instanceof TextView) {
			text = view.getText().toString().trim();
		}
		return text;
	}

	public void setText(TextView textView, String text) {
		// Null text is shown as an empty string.
		textView.setText(text == null ? "" : text);
	}

}
