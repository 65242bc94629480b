/*
 * Abstract base for screen helpers that share one Context, post Handler messages, finish the
 * Activity, start Activities with different back-stack flags and show short toasts, while
 * subclasses supply click handling.
 */
package frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

public abstract class FrameView implements View.OnClickListener {

	public Context context;

	public FrameView(Context context) {
		this.context = context;
	}

	public void sendMessage(Handler handler, int what) {
		// A null handler is silently skipped.
		if (handler != null)
			handler.obtainMessage(what).sendToTarget();
	}

	@Override
	public abstract void onClick(View v);

	/**
	 * Context must be an Activity, or this cast throws ClassCastException.
	 */
	public void finish(){
		((Activity) context).finish();
	}
	
	public void jump(Class jclass) {
		Intent intent = new Intent(context, jclass);
		context.startActivity(intent);
	}

	public void jumpBefore(Class jclass) {
		Intent intent = new Intent(context, jclass);
		// Brings an existing instance of the target forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public void jumpClearTop(Class jclass) {
		Intent intent = new Intent(context, jclass);
		// Removes activities above the target and reuses the existing target rather than
		// recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public void jumpClear(Class jclass) {
		Intent intent = new Intent(context, jclass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
