/*
 * Covers looking up past orders by phone number and SMS code and opening one order's details.
 * history walks the full path: it stores a phone number as an earlier order would, launches to
 * Home and opens the lookup screen. It then requests a code, reads it back from ApiServer, submits
 * it and waits for the two-row list. Tests check row contents, the code button's 30-second
 * countdown and input checks, and the details screens of an order with a tracking number and one
 * without.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvobex.phoever.activity.ExpressActivity;
import com.zenvobex.phoever.activity.MailActivity;

import frame.util.LocalStore;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Order history, order details. */
public class HistoryTest extends AppTestBase {

	/**
	 * Eleven digits, the length the code request accepts.
	 */
	private static final String TEL = "13800138000";

	/** A tap as a finger gives it, which a view that is not clickable ignores. */
	private static void tap(View view) {
		// Sends two raw touch events rather than performClick, so the view's clickable state
		// decides whether anything happens; the countdown test relies on this.
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From Home's "check", with the phone stored by an earlier order: the list after the SMS code. */
	private static MailActivity history() throws Exception {
		// The lookup screen prefills the phone from this key, as the assertion below checks.
		LocalStore.putString("tel", TEL);
		Activity home = launch();
		home.findViewById(R.id.home_check_ll).performClick();
		MailActivity mail = next(home, MailActivity.class);
		assertEquals(TEL, text(mail, R.id.mail_tel_ed));
		tap(mail.findViewById(R.id.mail_proving_tx));
		// Waits for both: the server has issued a code for this number, and the app has shown its
		// success toast.
		waitFor(() -> ApiServer.smsCode(TEL) != null && "获取成功，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		type(mail, R.id.mail_proving_ed, ApiServer.smsCode(TEL));
		mail.findViewById(R.id.mail_check_tx).performClick();
		ListView list = mail.findViewById(R.id.mail_history_list);
		// The list shows only after the code is accepted, with one row for each of the two orders
		// returned for this number.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
		return mail;
	}

	@Test
	public void theRightCodeShowsThePhonesOrdersAndKeepsThem() throws Exception {
		MailActivity mail = history();
		assertEquals("历史列表", text(mail, R.id.history_title_tx));
		assertEquals(View.GONE, mail.findViewById(R.id.mail_fr_ll).getVisibility());
		View row = ((ListView) mail.findViewById(R.id.mail_history_list)).getChildAt(0);
		assertEquals("订购数量： 2", ((TextView) row.findViewById(R.id.mail_history_item_number_tx)).getText().toString());
		assertEquals("256", ((TextView) row.findViewById(R.id.mail_history_item_price_tx)).getText().toString());
		assertEquals("2026-11-02 10:21", ((TextView) row.findViewById(R.id.mail_history_item_time_tx)).getText().toString());
		assertEquals("订单状态：已签收", ((TextView) row.findViewById(R.id.mail_history_item_status_tx)).getText().toString());
		// The row's user image loads after the text, so it is polled for.
		waitFor(() -> ((ImageView) row.findViewById(R.id.mail_history_item_user_img)).getDrawable() != null);
		// the next visit shows the list kept in Cache
		MailActivity again = show(MailActivity.class, new Intent());
		ListView list = again.findViewById(R.id.mail_history_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getCount());
	}

	@Test
	public void codeNeeds11DigitsWaits30SecondsAndMustMatch() throws Exception {
		MailActivity mail = show(MailActivity.class, new Intent());
		TextView code = mail.findViewById(R.id.mail_proving_tx);
		// With ten digits the request is refused without any toast, checked after half a second of
		// main-looper work.
		type(mail, R.id.mail_tel_ed, "1380013800");
		tap(code);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		type(mail, R.id.mail_tel_ed, TEL);
		tap(code);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Ten seconds into the countdown, the label shows 20 or 19 seconds depending on tick
		// timing, and the button is not clickable.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(code.getText().toString(), code.getText().toString().matches("(19|20)秒"));
		assertFalse(code.isClickable());
		// After 31 seconds in all, past the 30-second wait, the label resets and the button works
		// again.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertEquals("重新验证", code.getText().toString());
		assertTrue(code.isClickable());
		// With the code field empty, checking toasts at once, without a request.
		mail.findViewById(R.id.mail_check_tx).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the issued one: 654321 if the server sent 123456,
		// otherwise 123456.
		type(mail, R.id.mail_proving_ed, ApiServer.smsCode(TEL).equals("123456") ? "654321" : "123456");
		mail.findViewById(R.id.mail_check_tx).performClick();
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed check keeps the list hidden.
		assertEquals(View.GONE, mail.findViewById(R.id.mail_history_list).getVisibility());
	}

	@Test
	public void anOrderShowsItsDetailsPicturesAndTracking() throws Exception {
		MailActivity mail = history();
		ListView list = mail.findViewById(R.id.mail_history_list);
		// Row 0 has a tracking number, two pictures and three tracking entries, so the hint stays
		// hidden.
		list.getChildAt(0).performClick();
		ExpressActivity shipped = next(mail, ExpressActivity.class);
		assertEquals("顺丰速递", text(shipped, R.id.express_name_tx));
		assertEquals("订单号：SF1029384756", text(shipped, R.id.express_no_tx));
		assertEquals("2", text(shipped, R.id.express_number_tx));
		assertEquals("256", text(shipped, R.id.express_price_tx));
		assertEquals("2026-11-02 10:21", text(shipped, R.id.express_time_tx));
		AdapterView<?> strip = shipped.findViewById(R.id.express_pictrue_list);
		assertEquals(2, strip.getCount());
		waitFor(() -> strip.getChildCount() > 0 && ((ImageView) strip.getChildAt(0)).getDrawable() != null);
		ListView tracking = shipped.findViewById(R.id.express_list);
		assertEquals(3, tracking.getCount());
		assertEquals(View.GONE, shipped.findViewById(R.id.express_hint_tx).getVisibility());
		assertEquals("2026-11-05 09:12 已签收，签收人：本人",
				((TextView) tracking.getChildAt(0).findViewById(R.id.item_expresss_tx)).getText().toString());
		// Row 1 has no tracking number: the placeholder text and the hint show, and the picture
		// strip is empty.
		list.getChildAt(1).performClick();
		ExpressActivity fresh = next(mail, ExpressActivity.class);
		assertEquals("暂无订单号", text(fresh, R.id.express_no_tx));
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.express_hint_tx).getVisibility());
		assertEquals(0, ((AdapterView<?>) fresh.findViewById(R.id.express_pictrue_list)).getCount());
	}
}
