/*
 * Robolectric tests of the photo picker screen. Picking photos numbers their grid badges in pick
 * order and shows the next button only when exactly 24 are picked. A photo under 30 KB first asks
 * whether to keep it. Next copies the picks into the image cache and opens the page-curl preview.
 * The picked set lives in the static MyApplication.imgList, and the prepared copies live in
 * MyApplication.imgList_new.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvobex.phoever.activity.CurlActivity;
import com.zenvobex.phoever.activity.ImgChildActivity;
import com.zenvobex.phoever.view.ImgChildDialog;
import com.zenvobex.phoever.view.curl.UploadPhotosDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Pick photos, prepare them. */
public class PhotosTest extends AppTestBase {

	/**
	 * Returns the pick number shown on the cell at the adapter position, or "" when the badge is
	 * hidden.
	 */
	private static String badge(ImgChildActivity picker, int position) {
		GridView grid = picker.findViewById(R.id.img_child_gv);
		// getChildAt counts only the cells on screen, so the adapter position is shifted by the
		// first visible one. For example, position 5 with first visible 3 gives child 2. The
		// position must therefore be on screen.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		View badge = cell.findViewById(R.id.img_child_item_select_ll);
		return badge.getVisibility() == View.VISIBLE
				? ((TextView) cell.findViewById(R.id.img_child_item_select_tx)).getText().toString() : "";
	}

	@Test
	public void picking24PhotosShowsTheNextButton() throws Exception {
		photos(24);
		ImgChildActivity picker = picker();
		View nextButton = picker.findViewById(R.id.img_child_xia_btn);
		assertEquals(24, ((GridView) picker.findViewById(R.id.img_child_gv)).getCount());
		for (int i = 0; i < 24; i++) {
			// The button is checked before each pick, so it stays hidden even with 23 picked.
			assertEquals(View.GONE, nextButton.getVisibility());
			pick(picker, i);
			assertEquals(String.valueOf(i + 1), badge(picker, i));
		}
		assertEquals(View.VISIBLE, nextButton.getVisibility());
	}

	@Test
	public void tapAgainRemovesAndNoMoreThan24() throws Exception {
		photos(25);
		ImgChildActivity picker = picker();
		pick(picker, 0);
		pick(picker, 1);
		// A second tap unpicks photo 0, and the remaining pick is renumbered to "1".
		pick(picker, 0);
		assertEquals("", badge(picker, 0));
		assertEquals("1", badge(picker, 1));
		// One pick is already held, and 23 more bring the selection to the limit of 24.
		for (int i = 2; i < 25; i++) {
			pick(picker, i);
		}
		assertEquals(24, MyApplication.imgList.size());
		// Photo 0 is not picked, so this would be a 25th pick; it is refused, leaving no badge and
		// the size unchanged.
		pick(picker, 0);
		assertEquals("", badge(picker, 0));
		assertEquals(24, MyApplication.imgList.size());
		// Unpicking one leaves 23, so the next button hides again.
		pick(picker, 1);
		assertEquals(View.GONE, picker.findViewById(R.id.img_child_xia_btn).getVisibility());
	}

	@Test
	public void photoUnder30KbIsAskedFirst() throws Exception {
		photo("small.jpg", 29, color(0));
		ImgChildActivity picker = picker();
		pick(picker, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ImgChildDialog && ask.isShowing());
		// Giving up must leave nothing picked.
		ask.findViewById(R.id.img_dialog_giveup_text).performClick();
		assertTrue(MyApplication.imgList.isEmpty());
		pick(picker, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_continue_text).performClick();
		// After continue, the badge appears asynchronously, so it is polled rather than asserted
		// at once.
		waitFor(() -> "1".equals(badge(picker, 0)));
	}

	@Test
	public void nextCopiesThe24PhotosCompressingLargeOnes() throws Exception {
		photos(23);
		// The test keeps the large original to compare its length with the copy's.
		File large = photo("p24.jpg", 1500, color(23));
		ImgChildActivity picker = picker();
		for (int i = 0; i < 24; i++) {
			pick(picker, i);
		}
		picker.findViewById(R.id.img_child_xia_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof UploadPhotosDialog && progress.isShowing());
		CurlActivity preview = next(picker, CurlActivity.class);
		assertEquals(24, preview.getIntent().getStringArrayListExtra("data").size());
		assertEquals("24/24", ((TextView) progress.findViewById(R.id.upload_photos_tx)).getText().toString());
		for (int i = 1; i <= 24; i++) {
			// Copies are named 1.jpg to 24.jpg in pick order, and imgList_new holds their paths in
			// that order.
			File copy = new File(MyApplication.IMGCACHE + "/phoever/" + i + ".jpg");
			assertEquals(copy.getPath(), MyApplication.imgList_new.get(i - 1));
			// The first 23 copies must be exactly 40 * 1024 = 40960 bytes, so they are not
			// recompressed. The 24th must be under a tenth of the large original's length.
			assertTrue(copy.getName(), i < 24 ? copy.length() == 40 * 1024 : copy.length() < large.length() / 10);
		}
	}
}
