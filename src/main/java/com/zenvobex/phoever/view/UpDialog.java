/*
 * Shows a full-width progress dialog of a caller-given height, with two images spinning in
 * opposite directions and a counter label that fit updates. The constructor inflates the layout,
 * sizes the window, looks up the views and starts both animations, so the dialog is already
 * animating when it is built.
 */
package com.zenvobex.phoever.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.phoever.R;

public class UpDialog extends Dialog {

	public Context context;
	public View view;
	private TextView ups_tx, bar_tx;
	private ImageView in_img, out_img;
	private Animation an;
	private int hight, bar;
	private Window window = null;

	public UpDialog(int theme, Context context, int hight, int bar) {
		super(context, theme);
		
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.hight = hight;
		this.bar = bar;
		// This later call overrides the one above, so touching outside the dialog does not close
		// it.
		setCanceledOnTouchOutside(false);
		view = LayoutInflater.from(context).inflate(R.layout.up_dialog,
				null);
		setContentView(view);
		window = getWindow();
		// Width fills the parent, and the height is the hight argument in pixels.
		window.setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT,
				hight);
		find();
		rotate(0, 360, in_img);
		rotate(360, 0, out_img);
	}

	private void rotate(int stat, int end, View view) {
		an = new RotateAnimation(stat, end, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		an.setInterpolator(new LinearInterpolator());
		// One run plus 5000 repeats, each a 1000 ms turn, keep an image spinning for about 83
		// minutes. fillAfter holds the last angle once it stops.
		an.setRepeatCount(5000);
		an.setFillAfter(true);
		an.setDuration(1000);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(an);
	}

	private void find() {
		ups_tx = (TextView) findViewById(R.id.ups_tx);
		bar_tx = (TextView) findViewById(R.id.ups_bar_tx);
		in_img = (ImageView) findViewById(R.id.ups_in_img);
		out_img = (ImageView) findViewById(R.id.ups_out_img);
		if (bar == 2) {
			bar_tx.setText("正在处理图片");
		}
	}

	public void fit(int b) {
		// Shows b out of a fixed total of 24; for example, fit(5) sets the text to 5/24.
		ups_tx.setText(b + "/24");

	}
}
