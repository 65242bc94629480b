/*
 * Checks request and image-loading behaviour after the base class's setup, which starts ApiServer
 * and clears the photo lists. Each test provokes one case directly, without the launcher: a
 * request path the server does not answer, a screen destroyed before its answer arrives, an upload
 * of a file never written, and a large photo decoded into a thumbnail.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvobex.phoever.activity.HomeActivity;
import com.zenvobex.phoever.activity.ImgChildActivity;
import com.zenvobex.phoever.activity.PayActivity;
import com.zenvobex.phoever.httpinterface.XcHttpInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The framework rules the screens rest on: no answer, a stopped request, a missing file, decoding. */
public class FrameTest extends AppTestBase {

	@Test
	public void noAnswerFromTheServerSaysSo() throws Exception {
		HomeActivity home = show(HomeActivity.class, new Intent());
		// an address the server does not serve
		XcHttpInterface.shareapi("1001").connect(home, 9);
		// The failure toast comes from a request answered off the test thread, so it is polled for
		// up to 30 seconds.
		waitFor(() -> "请求服务器出错，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aClosedScreenGetsNoAnswer() throws Exception {
		MyApplication.imgList.add(photo("p01.jpg", 40, color(0)).getPath());
		// the answer to the price request waits on the paused main looper until the screen is gone
		ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class).create();
		// Only create runs, not setup, and the screen is destroyed right after it.
		pay.destroy();
		// The pause gives the request time to finish. Idling the main looper next delivers the
		// answer to the destroyed screen, and the unit price field must stay empty.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(pay.get(), R.id.pay_unit_tx));
	}

	@Test(expected = FileNotFoundException.class)
	public void uploadOfAMissingPhotoFails() throws Exception {
		// No photo was written into the cache folder, so reportOrder must throw
		// FileNotFoundException.
		XcHttpInterface.reportOrder(new File(MyApplication.IMGCACHE, "phoever/25.jpg"), "1001");
	}

	@Test
	public void largePhotosAreScaledDownOnDecode() throws Exception {
		ArrayList<String> data = new ArrayList<String>();
		// A 1600 × 1200 photo padded to 100 KB; its thumbnail must come out at 200 × 150, one
		// eighth of each side.
		data.add(photo("large.jpg", 100, color(0), 1600).getPath());
		ImgChildActivity picker = show(ImgChildActivity.class, new Intent().putStringArrayListExtra("data", data));
		ImageView thumbnail = ((GridView) picker.findViewById(R.id.img_child_gv)).getChildAt(0)
				.findViewById(R.id.img_child_item_img);
		// Polls, idling the looper, until the first grid cell's image has a drawable.
		waitFor(() -> thumbnail.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() == 200 && bitmap.getHeight() == 150);
	}
}
