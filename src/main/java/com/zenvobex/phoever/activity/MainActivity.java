/*
 * Splash screen: a background thread waits 800 ms, then posts message 111 to the handler, which
 * runs on the main thread. The handler slides the layout up by the image's height over two
 * seconds, and when the slide ends the app moves to HomeActivity.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvobex.phoever.R;

public class MainActivity extends BaseActivity
{
	private LinearLayout an_ll;
	private ImageView an_img;
	private Animation an;
	private int hight;
	private float anh;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_main);
		an_ll = (LinearLayout)findViewById(R.id.start_an_ll);
		an_img = (ImageView)findViewById(R.id.start_an_img);
		myAnimation();
	}
	public void myAnimation(){
		Runnable waitRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					
					// The sleep runs off the main thread so the screen can draw meanwhile; only
					// the handler touches views.
					Thread.sleep(800);
					handler.obtainMessage(111).sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		};
		Thread waitThread = new Thread(waitRunnable);
		waitThread.start();
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				// The height is read here, after the delay, not in onCreate, where a view that is
				// not yet laid out reports 0. A height of 300 moves the layout from y 0 to y -300.
				hight = an_img.getHeight();
				translate(-hight,an_ll);
				break;
			}
		};
	};
	private void translate(int stat,View view){
		an = new TranslateAnimation(0,0, 0, stat);
		an.setInterpolator(new LinearInterpolator());
		an.setRepeatCount(0);
		an.setFillAfter(true);//动画执行完后，是否停留在执行完的状态 
	    an.setDuration(2000); //动画持续时间
	    an.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				jump(HomeActivity.class);
			}
		});
		view.startAnimation(an);
	}
}
