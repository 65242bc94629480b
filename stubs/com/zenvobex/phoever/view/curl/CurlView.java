/*
 * Stand-in for the page-curl renderer (an OpenGL page-turning view; a renderer is not rebuilt).
 * A plain View with the members CurlActivity calls: it asks the PageProvider for the pages it
 * shows, draws their front sides inside the margins (two pages side by side in view mode 2, the
 * back of the previous page on the left), reports size changes to the SizeChangedObserver, and
 * turns pages within 0 ... getPageCount()-1 on a swipe or a tap (right half forward, left back).
 */
package com.zenvobex.phoever.view.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class CurlView extends View {

	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	public interface PageProvider {
		int getPageCount();

		void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private PageProvider pageProvider;
	private SizeChangedObserver sizeChangedObserver;
	private int currentIndex;
	private int viewMode = SHOW_ONE_PAGE;
	private RectF margins = new RectF();
	private HashMap<Integer, CurlPage> pages = new HashMap<Integer, CurlPage>();
	private float downX;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
		refreshView();
	}

	public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver) {
		this.sizeChangedObserver = sizeChangedObserver;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		if (pageProvider != null) {
			index = Math.max(0, Math.min(index, pageProvider.getPageCount() - 1));
		}
		currentIndex = index;
		invalidate();
	}

	/** The renderer's thread is resumed here; the stand-in has none. */
	public void onResume() {
	}

	/** The renderer's thread is paused here; the stand-in has none. */
	public void onPause() {
	}

	/** Asks the provider for the pages again. */
	public void refreshView() {
		pages.clear();
		invalidate();
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		refreshView();
	}

	public void setMargins(float left, float top, float right, float bottom) {
		margins.set(left, top, right, bottom);
		refreshView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pages.clear();
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageProvider == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF rect = new RectF(getWidth() * margins.left, getHeight() * margins.top,
				getWidth() * (1 - margins.right), getHeight() * (1 - margins.bottom));
		if (viewMode == SHOW_TWO_PAGES) {
			RectF left = new RectF(rect.left, rect.top, rect.centerX(), rect.bottom);
			rect.left = rect.centerX();
			if (currentIndex > 0) {
				draw(canvas, left, currentIndex - 1, CurlPage.SIDE_BACK);
			}
		}
		draw(canvas, rect, currentIndex, CurlPage.SIDE_FRONT);
	}

	private void draw(Canvas canvas, RectF rect, int index, int side) {
		CurlPage page = pages.get(index);
		if (page == null) {
			page = new CurlPage();
			pageProvider.updatePage(page, Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), index);
			pages.put(index, page);
		}
		Bitmap texture = page.getTexture(side);
		if (texture != null) {
			canvas.drawBitmap(texture, null, rect, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			boolean forward = Math.abs(dx) > getWidth() / 10 ? dx < 0 : event.getX() > getWidth() / 2;
			setCurrentIndex(currentIndex + (forward ? 1 : -1));
		}
		return true;
	}
}
