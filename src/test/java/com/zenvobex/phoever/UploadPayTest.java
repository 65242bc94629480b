/*
 * Tests of the confirm and payment screens. An order of two books built through OrderTest reaches
 * Confirm, whose button creates the order on ApiServer and uploads the 24 prepared photos behind
 * an UpDialog before opening Ping. Ping pays through PayClient, whose static paid flag decides the
 * outcome. The helpers confirm() and ping() chain these steps, so each test starts from a later
 * screen.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import billing.PayClient;

import com.zenvobex.phoever.activity.Confirm;
import com.zenvobex.phoever.activity.HomeActivity;
import com.zenvobex.phoever.activity.PayActivity;
import com.zenvobex.phoever.activity.Ping;
import com.zenvobex.phoever.view.SuccessDialog;
import com.zenvobex.phoever.view.UpDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Confirm and upload, pay. */
public class UploadPayTest extends AppTestBase {

	/**
	 * PayClient's flag is static and outlives a test, so it is reset to unpaid after each one.
	 * Otherwise a test that set it would make later payments succeed.
	 */
	@After
	public void unpaid() {
		PayClient.setPaid(false);
	}

	/** Orders two books; the confirm screen. */
	private static Confirm confirm() throws Exception {
		PayActivity pay = OrderTest.order();
		pay.findViewById(R.id.pay_add_img).performClick();
		OrderTest.address(pay, "韩梅梅", "13912345678", "江苏省", "南京市", "鼓楼区中山路1号");
		pay.findViewById(R.id.pay_btn).performClick();
		Confirm confirm = next(pay, Confirm.class);
		assertEquals("江苏省南京市鼓楼区中山路1号", text(confirm, R.id.confirm_address_tx));
		assertEquals("韩梅梅（收）", text(confirm, R.id.confirm_name_tx));
		assertEquals("13912345678", text(confirm, R.id.confirm_tel_tx));
		// The expected price text includes its leading space.
		assertEquals(" 256", text(confirm, R.id.confirm_price_tx));
		assertEquals("x2", text(confirm, R.id.confirm_number_tx));
		// The preview image loads asynchronously, so the helper polls until it is set.
		waitFor(() -> ((android.widget.ImageView) confirm.findViewById(R.id.confirm_preview_img)).getDrawable() != null);
		return confirm;
	}

	/** Orders two books and confirms them; the payment screen once the 24 photos are uploaded. */
	private static Ping ping() throws Exception {
		Confirm confirm = confirm();
		confirm.findViewById(R.id.confirm_btn).performClick();
		Dialog up = ShadowDialog.getLatestDialog();
		assertTrue(up instanceof UpDialog);
		Ping ping = next(confirm, Ping.class);
		// The upload dialog's counter must reach 24/24, and the dialog must be dismissed by the
		// time Ping starts.
		assertEquals("24/24", ((TextView) up.findViewById(R.id.ups_tx)).getText().toString());
		assertFalse(up.isShowing());
		return ping;
	}

	@Test
	public void confirmCreatesTheOrderAndUploadsThe24Photos() throws Exception {
		Ping ping = ping();
		String orderId = ping.getIntent().getStringExtra("order_id");
		// The amount handed to Ping is the same 256 that the confirm screen showed.
		assertEquals(256, ping.getIntent().getIntExtra("amount", 0));
		assertEquals(24, ApiServer.pictureCount(orderId));
	}

	@Test
	public void confirmWaitsForPhotosStillBeingPrepared() throws Exception {
		Confirm confirm = confirm();
		// the 24th photo is not ready yet
		String last = MyApplication.imgList_new.remove(23);
		confirm.findViewById(R.id.confirm_btn).performClick();
		Dialog up = ShadowDialog.getLatestDialog();
		// Dismissing the dialog lets the test show that the delayed check brings it back.
		up.onBackPressed();
		// The path is restored before the clock is advanced, so the check 20 s later finds all 24.
		MyApplication.imgList_new.add(last);
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// the check 20 s later runs on the main thread and shows the progress again
		assertTrue(up.isShowing());
		next(confirm, Ping.class);
	}

	@Test
	public void aPhotoThatCannotBeReadStopsTheUploadAndConfirmPlacesTheOrderAgain() throws Exception {
		Confirm confirm = confirm();
		File photo = new File(MyApplication.imgList_new.get(23));
		File aside = new File(photo.getPath() + ".aside");
		// Renaming the file makes the 24th path unreadable without changing the list.
		assertTrue(photo.renameTo(aside));
		confirm.findViewById(R.id.confirm_btn).performClick();
		Dialog up = ShadowDialog.getLatestDialog();
		// A failed read closes the dialog, and no payment screen may start.
		waitFor(() -> !up.isShowing());
		assertNull(shadowOf(confirm).peekNextStartedActivity());
		// the photo can be read again: a second tap places the order and uploads all 24
		assertTrue(aside.renameTo(photo));
		confirm.findViewById(R.id.confirm_btn).performClick();
		String orderId = next(confirm, Ping.class).getIntent().getStringExtra("order_id");
		// Uploads for the new order may still be running after Ping starts, so the count is
		// polled.
		waitFor(() -> ApiServer.pictureCount(orderId) == 24);
	}

	@Test
	public void payingSaysUnpaidOrShowsSuccessAndReturnsHome() throws Exception {
		Ping ping = ping();
		assertEquals("256", text(ping, R.id.amountText));
		ping.findViewById(R.id.alipay_ll).performClick();
		// While the flag is unpaid, paying shows this toast and leaves Ping open.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(ping.isFinishing());
		// The flag is switched, and the other channel is used to show that it also pays.
		PayClient.setPaid(true);
		ping.findViewById(R.id.wechat_ll).performClick();
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(success instanceof SuccessDialog && success.isShowing());
		success.findViewById(R.id.success_tx).performClick();
		Intent home = shadowOf(ping).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Home is started with CLEAR_TOP, so the screens above it are dropped, and Ping finishes.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(ping.isFinishing());
	}
}
