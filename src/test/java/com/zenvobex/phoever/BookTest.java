/*
 * Drives the book preview built from 24 generated photos and checks by sampled screen colours what
 * each page shows. Tests build the book through the base class's launcher path and turn pages with
 * swipes and taps on the page view. They read pixels back with pixel and compare them loosely
 * through assertColor. The reorder test also changes MyApplication.imgList_new through a drag,
 * then checks that the preview, once paused and resumed, follows the new order.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvobex.phoever.activity.ChangeActivity;
import com.zenvobex.phoever.activity.CurlActivity;
import com.zenvobex.phoever.view.curl.CurlView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Preview the book, reorder it. */
public class BookTest extends AppTestBase {

	/** The colour the book shows at (x, y) of the page area, as fractions of it. */
	private static int pixel(CurlView curl, float x, float y) {
		// Renders the whole view into a fresh bitmap on each call, so the sample shows the page
		// state after the last swipe or button. With the 10% margins, x = .5 maps to 0.1 + 0.8 ×
		// 0.5, half the width, and x = .05 maps to 0.14 of it, near the page's corner.
		Bitmap shot = Bitmap.createBitmap(curl.getWidth(), curl.getHeight(), Bitmap.Config.ARGB_8888);
		curl.draw(new Canvas(shot));
		// portrait: the page lies inside margins of 10%
		return shot.getPixel((int) (curl.getWidth() * (0.1f + 0.8f * x)), (int) (curl.getHeight() * (0.1f + 0.8f * y)));
	}

	/**
	 * Accepts colours whose red, green and blue each differ by less than 16, ignoring alpha, since
	 * JPEG photos do not keep exact colours; an expected red of 140 matches 125 to 155.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(String.format("%08x ~ %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 16
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	@Test
	public void previewShowsCoverTwelvePhotoPagesAndBack() throws Exception {
		photos(24);
		CurlActivity preview = book();
		CurlView curl = preview.findViewById(R.id.curl);
		assertEquals(0, curl.getCurrentIndex());
		assertColor(0xff8c5a2b, pixel(curl, .5f, .5f));
		// A right-to-left swipe from 80% to 20% of the width turns forward one page, from the
		// cover at index 0 to index 1.
		swipe(curl, curl.getWidth() * .8f, curl.getWidth() * .2f, curl.getHeight() / 2);
		assertEquals(1, curl.getCurrentIndex());
		// Each photo page's centre shows its first photo, so page 1 shows color(0) and page 2
		// shows color(2).
		assertColor(color(0), pixel(curl, .5f, .5f));
		assertColor(Color.WHITE, pixel(curl, .05f, .05f));
		// The two colour buttons switch the area near the page corner to black and back to white.
		preview.findViewById(R.id.curl_color_btn1).performClick();
		assertColor(Color.BLACK, pixel(curl, .05f, .05f));
		preview.findViewById(R.id.curl_color_btn2).performClick();
		assertColor(Color.WHITE, pixel(curl, .05f, .05f));
		swipe(curl, curl.getWidth() * .8f, curl.getWidth() * .2f, curl.getHeight() / 2);
		assertColor(color(2), pixel(curl, .5f, .5f));
		for (int i = 0; i < 12; i++) {
			// A press and release at the same point, 90% across, also turns forward. Twelve of
			// them from page 2 would pass index 14, yet the index stops at 13, the back page.
			swipe(curl, curl.getWidth() * .9f, curl.getWidth() * .9f, curl.getHeight() / 2);
		}
		assertEquals(13, curl.getCurrentIndex());
		assertColor(0xffe8e0d4, pixel(curl, .5f, .5f));
		// A left-to-right swipe goes back to page 12, whose centre shows color(2 × 11) =
		// color(22).
		swipe(curl, curl.getWidth() * .2f, curl.getWidth() * .8f, curl.getHeight() / 2);
		assertColor(color(22), pixel(curl, .5f, .5f));
		preview.findViewById(R.id.curl_back_img).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void dragReordersAndThePreviewFollows() throws Exception {
		photos(24);
		CurlActivity preview = book();
		preview.findViewById(R.id.curl_seqence_btn).performClick();
		ChangeActivity change = next(preview, ChangeActivity.class);
		change.findViewById(R.id.change_float_ll).performClick();
		GridView grid = change.findViewById(R.id.dragGridView);
		// Snapshots the order before the drag so it can be compared afterwards.
		List<String> before = new ArrayList<String>(MyApplication.imgList_new);
		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		touch(grid, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10);
		// Holding the press past the long-press timeout, plus a margin, starts the drag; the move
		// and release then drop the first cell on the third.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
		touch(grid, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10);
		touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10);
		waitFor(() -> true);
		// Dropping item 0 at position 2 shifts the others up: [a, b, c] becomes [b, c, a].
		assertEquals(before.get(1), MyApplication.imgList_new.get(0));
		assertEquals(before.get(2), MyApplication.imgList_new.get(1));
		assertEquals(before.get(0), MyApplication.imgList_new.get(2));
		// Cells are renumbered from 1, and only the first carries the cover mark.
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(String.valueOf(i + 1), ((TextView) cell.findViewById(R.id.change_item_tx)).getText().toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.change_cover_img).getVisibility());
		}
		back(change);
		assertTrue(change.isFinishing());
		assertEquals(CurlActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// After the preview is paused and resumed, one tap forward shows the photo now at the
		// front, p02 in color(1).
		screens.get(preview).pause().resume();
		CurlView curl = preview.findViewById(R.id.curl);
		swipe(curl, curl.getWidth() * .9f, curl.getWidth() * .9f, curl.getHeight() / 2);
		assertColor(color(1), pixel(curl, .5f, .5f));
	}

	@Test
	public void photosNotReadyYetLeaveThePagesBlankAndTheSequenceWaits() throws Exception {
		// setUp clears the lists, so this preview has no photos. It still turns to page 1 but
		// draws it white, and the reorder button only toasts.
		CurlActivity preview = show(CurlActivity.class, new Intent());
		CurlView curl = preview.findViewById(R.id.curl);
		swipe(curl, curl.getWidth() * .8f, curl.getWidth() * .2f, curl.getHeight() / 2);
		assertEquals(1, curl.getCurrentIndex());
		assertColor(Color.WHITE, pixel(curl, .5f, .5f));
		preview.findViewById(R.id.curl_seqence_btn).performClick();
		assertEquals("请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
