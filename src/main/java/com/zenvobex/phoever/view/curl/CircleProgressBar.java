/*
 * Ring-shaped progress view: a grey full circle with a brown arc over it, drawn clockwise from the
 * top, where progress 360 fills the ring. The setter may be called from any thread because it only
 * stores the value and asks for a redraw.
 */
package com.zenvobex.phoever.view.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条,24张图片每张15,360为满
 */
public class CircleProgressBar extends View {

	private static final int MAX = 360;
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 可在非UI线程中调用
	 */
	public void setProgressNotInUiThread(int progress) {
		// Values above 360 are clamped to a full ring.
		this.progress = Math.min(progress, MAX);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side and the oval is inset by it; a 100 x 100 view
		// gets stroke 10 and oval 10..90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#b38248"));
		// -90 starts at twelve o'clock; the sweep is computed in float, so progress 90 gives 90
		// degrees, a quarter ring.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
