/*
 * Builds a loading dialog from the framework's layout and style; it is cancelable, so the back key
 * dismisses it, and the caller must show it.
 */
package frame.util;

import android.app.Dialog;
import android.content.Context;

import com.zenvobex.phoever.R;

public class FrameDialog {

	/**
	 * 可取消的加载对话框
	 */
	public static Dialog getProgressDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.myProgressDialog);
		dialog.setContentView(R.layout.frame_dialog_progress);
		dialog.setCancelable(true);
		return dialog;
	}
}
