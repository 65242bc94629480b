/*
 * Shows a full-width dialog of a caller-given height with a circular progress bar and a count
 * label. fit updates the label and steps the bar from one progress value to another on a
 * background thread.
 */
package com.zenvobex.phoever.view.curl;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvobex.phoever.R;

public class UploadPhotosDialog extends Dialog {

	public Context context;
	public View view;
	private TextView photos_tx, bar_tx;
	private int hight, bar;
	private Window window = null;
	private CircleProgressBar progressBar;

	public UploadPhotosDialog(int theme, Context context, int hight, int bar) {
		super(context, theme);
		
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.hight = hight;
		this.bar = bar;
		// Overrides the call above, so touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		view = LayoutInflater.from(context).inflate(R.layout.upload_photos_dialog,
				null);
		setContentView(view);
		window = getWindow();
		window.setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
				hight);
		find();
	}

	private void find() {
		progressBar = (CircleProgressBar) findViewById(R.id.circleProgressbar);
		photos_tx = (TextView) findViewById(R.id.upload_photos_tx);
		bar_tx = (TextView) findViewById(R.id.upload_photos_bar_tx);
		if (bar == 2) {
			bar_tx.setText("正在处理图片");
		}
	}

	public void fit(final int a, final int b) {
		// Integer division turns progress into a photo count; for example, b = 150 shows 10/24.
		photos_tx.setText(b / 15 + "/24");

		new Thread() {
			public void run() {
				// Steps through every value from a to b inclusive, 20 ms apart, so a = 0 and b =
				// 150 take about 3 s. The bar's off-UI-thread setter is used because this loop
				// runs on a worker thread.
				for (int i = a; i <= b; i++) {
					progressBar.setProgressNotInUiThread(i);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}
}
