/*
 * Shows the photo album as a 14-page curl book: a cover, twelve leaves with two photos each, and a
 * closing page. onResume reads the shared MyApplication.imgList_new list, and PageProvider paints
 * its photos onto page textures over the background colour held in coler. mCurlView is looked up
 * and configured only in onResume, so the button handlers that use it depend on onResume having
 * run first. The current page index survives a configuration change through
 * onRetainNonConfigurationInstance. The order button and the order-result callback open
 * PayActivity and UnderOrderActivity.
 */
package com.zenvobex.phoever.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.view.curl.CurlPage;
import com.zenvobex.phoever.view.curl.CurlView;

import frame.http.bean.HttpResultBean;
import frame.imgtools.ImgUtil;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CurlActivity extends BaseSuerActivity {

	/**
	 * Soft-reference cache of scaled photos keyed by file path. The collector may clear an entry's
	 * bitmap under memory pressure, and getBitmap then decodes the file again. It is static, so
	 * all instances share it.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * Page background colour; loadBitmap reads it each time it paints a photo page, so a change
	 * affects only pages built after it.
	 */
	public int coler = Color.WHITE;
	private CurlView mCurlView;
	private List<String> list;

	private ImageView backImg;
	private Button btn1, btn2, seqence_btn, underOrderbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cx_curl);

		// 返回
		backImg = (ImageView) findViewById(R.id.curl_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 切换背景颜色
		btn1 = (Button) findViewById(R.id.curl_color_btn1);
		btn2 = (Button) findViewById(R.id.curl_color_btn2);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only white and black are used. Each button redraws only when it actually changes
				// the colour.
				if (coler == Color.WHITE) {
					coler = Color.BLACK;
					mCurlView.refreshView();
				}
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (coler == Color.BLACK) {
					coler = Color.WHITE;
					mCurlView.refreshView();
				}

			}
		});

		seqence_btn = (Button) findViewById(R.id.curl_seqence_btn);

		seqence_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The twelve photo leaves need 24 paths, so ChangeActivity opens only once the
				// shared list holds that many.
				if (MyApplication.imgList_new.size() >= 24) {

					jump(ChangeActivity.class);

				} else {
					showToast("请稍后重试！");
				}
			}
		});

		underOrderbtn = (Button) findViewById(R.id.under_order_img);
		underOrderbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpClearTop(PayActivity.class);

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		mCurlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read again on every resume, so pages use the shared list as it stands now.
		list = MyApplication.imgList_new;
		int index = 0;
		// After a rotation or other configuration change, the index saved by
		// onRetainNonConfigurationInstance is restored; a fresh start opens at page 0.
		if (getLastNonConfigurationInstance() != null) {
			index = (Integer) getLastNonConfigurationInstance();
		}
		mCurlView = (CurlView) findViewById(R.id.curl);
		mCurlView.setPageProvider(new PageProvider());
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setCurrentIndex(index);
		mCurlView.onResume();

		mCurlView.refreshView();
	}

	/**
	 * Bitmap --->Drawable
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Frees the bitmap's pixels. A null or already recycled bitmap is skipped, so calling it twice
	 * is harmless.
	 */
	public void recycleB(Bitmap bimmap) {
		if (bimmap != null && !bimmap.isRecycled()) {
			bimmap.recycle();
		}
	}

	/**
	 * 把图片变成圆角
	 * 
	 * @param bitmap
	 *            需要修改的图片
	 * @return 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Paints an opaque rounded rectangle with a 30 px radius on a transparent canvas of the
		// same size. The source is then drawn with SRC_IN, which keeps source pixels only where
		// that shape has alpha, so the four corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 30;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Returns the cached bitmap while its soft reference still holds one. Otherwise it decodes the
	 * file within 200 by 200 and caches the result. A null decode is returned without being
	 * cached, so the next call tries the file again.
	 */
	public static Bitmap getBitmap(String path) {
		Bitmap bitmap;
		if (cacheBitmap.containsKey(path)) {
			SoftReference<Bitmap> reference = cacheBitmap.get(path);
			if (reference.get() != null) {
				bitmap = reference.get();
			} else {
				bitmap = ImgUtil.filePathToBitmap(path, 200, 200);
				if (bitmap != null) {
					SoftReference<Bitmap> bsr = new SoftReference<Bitmap>(
							bitmap);
					cacheBitmap.put(path, bsr);
				}
			}
		} else {
			bitmap = ImgUtil.filePathToBitmap(path, 200, 200);
			if (bitmap != null) {
				SoftReference<Bitmap> bsr = new SoftReference<Bitmap>(bitmap);
				cacheBitmap.put(path, bsr);
			}
		}
		return bitmap;
	}

	/**
	 * Bitmap provider.
	 */
	private class PageProvider implements CurlView.PageProvider {

		@Override
		public int getPageCount() {
			// Fixed count: page 0 is the cover, pages 1 to 12 carry two photos each and page 13
			// closes the book.
			return 14;
		}

		private Bitmap loadBitmap(int width, int height, int index) {

			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.eraseColor(coler);
			Canvas c = new Canvas(b);
			// A photo that the list does not hold yet leaves the page blank.
			Bitmap bb = index < list.size() ? ImgUtil.filePathToBitmap(list.get(index), 200, 200) : null;
			Drawable d = convertBitmap2Drawable(bb);
			// The photo is fitted inside a 40 px margin, less a 3 px border on each side, keeping
			// its aspect ratio. It is sized to full width first and to full height only if it
			// would be too tall.
			int margin = 40;
			int border = 3;

			Rect r = new Rect(margin, margin, width - margin, height - margin);

			int imageWidth = r.width() - (border * 2);
			// For a 600 by 800 page, r is 520 by 720, so the width budget is 514. A 4:3 photo then
			// gets 514*3/4 = 385 rows, which fits under 714 and is kept.
			int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();
			if (imageHeight > r.height() - (border * 2)) {
				imageHeight = r.height() - (border * 2);
				imageWidth = imageHeight * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
			}

			// Centres the box. With the numbers above, left stays at 40 and top becomes
			// 40+(720-385)/2-3 = 204. The next four lines then pull each edge in by the border,
			// leaving 514 by 385 at 43, 207.
			r.left += ((r.width() - imageWidth) / 2) - border;
			r.right = r.left + imageWidth + border + border;
			r.top += ((r.height() - imageHeight) / 2) - border;
			r.bottom = r.top + imageHeight + border + border;

			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);

			Canvas c1 = new Canvas(b);

			// One-pixel black outline along the page edge; the right and bottom edges sit at
			// width-1 and height-1 so the stroke stays inside the bitmap.
			Rect r1 = new Rect(0, 0, width - 1, height - 1);

			Paint p1 = new Paint();
			p1.setColor(Color.BLACK);
			p1.setStyle(Paint.Style.STROKE);

			c1.drawRect(r1, p1);

			return b;
		}

		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {
			// Only indices 0 to 13 get textures; any other index leaves the page untouched.
			if (index == 0) {
				// 首页
				Bitmap frontBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas frontCanvas = new Canvas(frontBitmap);
				Drawable frontDrawable = getResources().getDrawable(
						R.drawable.album_cover_first);
				// Both cover sides are stretched to the full page size, whatever the drawable's
				// own proportions.
				Rect rect = new Rect(0, 0, width, height);
				frontDrawable.setBounds(rect);
				frontDrawable.draw(frontCanvas);

				Bitmap backBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas backCanvas = new Canvas(backBitmap);
				Drawable backDrawable = getResources().getDrawable(
						R.drawable.album_cover_first_back);
				backDrawable.setBounds(rect);
				backDrawable.draw(backCanvas);
				page.setTexture(frontBitmap, CurlPage.SIDE_FRONT);
				page.setTexture(backBitmap, CurlPage.SIDE_BACK);
				Log.e("ff", "ggghffghf" + index);

			} else if (index == 13) {
				Bitmap frontBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas frontCanvas = new Canvas(frontBitmap);
				Drawable frontDrawable = getResources().getDrawable(
						R.drawable.fff);
				Rect rect = new Rect(0, 0, width, height);
				frontDrawable.setBounds(rect);
				frontDrawable.draw(frontCanvas);

				Bitmap backBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas backCanvas = new Canvas(backBitmap);
				Drawable backDrawable = getResources().getDrawable(
						R.drawable.fff);
				backDrawable.setBounds(rect);
				backDrawable.draw(backCanvas);
				page.setTexture(frontBitmap, CurlPage.SIDE_FRONT);
				page.setTexture(backBitmap, CurlPage.SIDE_BACK);

				Log.e("ff", "gghhhg" + index);

			} else
				// 中间
				if (index > 0 && index < 13) {

					Log.e("ff", "ggg" + index);

					// Middle pages each show two photos, so page n takes list entries 2(n-1) and
					// 2(n-1)+1; page 12 reads entries 22 and 23.
					Bitmap front = loadBitmap(width, height, (index - 1) * 2);
					Bitmap back = loadBitmap(width, height,
							((((index - 1) * 2) + 1)));
					page.setTexture(front, CurlPage.SIDE_FRONT);
					page.setTexture(back, CurlPage.SIDE_BACK);
				}

		}

	}

	/**
	 * CurlView size changed observer.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {

		@Override
		public void onSizeChanged(int w, int h) {
			// A view wider than tall shows two pages side by side with a larger top margin;
			// portrait or square shows one page with equal margins.
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
				mCurlView.setMargins(.075f, .2f, .075f, .075f);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
				mCurlView.setMargins(.10f, .10f, .10f, .10f);
			}
		}

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Boxed current page index that onResume reads back after a configuration change.
		return mCurlView.getCurrentIndex();
	}

	@Override
	public void successHC(HttpResultBean result, int callBackId) {
		super.successHC(result, callBackId);
		// Only a response with callback id 111 and statuscode 1 opens UnderOrderActivity, with the
		// returned order_id as an extra. Every response first calls dismissDialog.
		dismissDialog();
		JSONObject jsonObject = result.getJSONObject();

		if (jsonObject != null && callBackId == 111) {
			if (jsonObject.optInt("statuscode") == 1) {
				Intent intent = new Intent(CurlActivity.this,
						UnderOrderActivity.class);
				intent.putExtra("order_id", jsonObject.optInt("order_id"));
				startActivity(intent);
			}

		}

	}

}
