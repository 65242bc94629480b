/*
 * Exercises the order screen and the address form: price and quantity, coupon, sharing discount
 * and field checks. order reaches PayActivity the way a user does, from a 24-photo book, while
 * orderAlone shows it directly with one photo in MyApplication.imgList. Both wait until the unit
 * price has arrived from ApiServer. address and assertFormChecks serve both PayActivity and
 * UnderOrderActivity, which run the same field checks, and LocalStore holds the contact details
 * and coupon these screens read and write.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.view.View;

import com.zenvobex.phoever.activity.Confirm;
import com.zenvobex.phoever.activity.CurlActivity;
import com.zenvobex.phoever.activity.PayActivity;
import com.zenvobex.phoever.activity.UnderOrderActivity;

import frame.base.BaseSActivity;
import frame.util.LocalStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Order and price, share, address form. */
public class OrderTest extends AppTestBase {

	/** The order screen as the preview opens it, once the prices have come. */
	public static PayActivity order() throws Exception {
		photos(24);
		CurlActivity preview = book();
		preview.findViewById(R.id.under_order_img).performClick();
		PayActivity pay = next(preview, PayActivity.class);
		// the progress dialog shows until the prices come
		Dialog progress = ((BaseSActivity) pay).dialog;
		// Waits for both the dialog to hide and the unit price to fill, so the screen is not read
		// mid-load.
		waitFor(() -> !progress.isShowing() && text(pay, R.id.pay_unit_tx).length() > 0);
		return pay;
	}

	/** The order screen opened on its own, with one photo picked. */
	private static PayActivity orderAlone() throws Exception {
		MyApplication.imgList.add(photo("p01.jpg", 40, color(0)).getPath());
		PayActivity pay = show(PayActivity.class, new Intent());
		// The price answer arrives asynchronously, so the unit price field is polled until filled.
		waitFor(() -> text(pay, R.id.pay_unit_tx).length() > 0);
		return pay;
	}

	public static void address(Activity form, String name, String tel, String province, String city, String addr) {
		type(form, R.id.under_order_name_edt, name);
		type(form, R.id.under_order_telephone_edt, tel);
		type(form, R.id.under_order_province_edt, province);
		type(form, R.id.under_order_city_edt, city);
		type(form, R.id.under_order_detail_addre_edt, addr);
	}

	private static void assertToast(Activity form, int button, String toast) {
		form.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Each field of the address form is checked in turn, with its toast. */
	private static void assertFormChecks(Activity form, int button) {
		// Each case breaks one field only, so each toast pins one rule. The cases are name, empty
		// phone, 10-digit phone, 11 digits not starting with 1, province, a city of one space
		// (counted as empty) and detail address.
		address(form, "", "13912345678", "江苏省", "南京市", "鼓楼区中山路1号");
		assertToast(form, button, "请填姓名");
		address(form, "韩梅梅", "", "江苏省", "南京市", "鼓楼区中山路1号");
		assertToast(form, button, "请填手机号");
		address(form, "韩梅梅", "1391234567", "江苏省", "南京市", "鼓楼区中山路1号");
		assertToast(form, button, "手机号不正确");
		address(form, "韩梅梅", "23912345678", "江苏省", "南京市", "鼓楼区中山路1号");
		assertToast(form, button, "手机号不正确");
		address(form, "韩梅梅", "13912345678", "", "南京市", "鼓楼区中山路1号");
		assertToast(form, button, "请填入省");
		address(form, "韩梅梅", "13912345678", "江苏省", " ", "鼓楼区中山路1号");
		assertToast(form, button, "请填入市");
		address(form, "韩梅梅", "13912345678", "江苏省", "南京市", "");
		assertToast(form, button, "请填详细地址");
		// None of the failed submits starts another screen.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void orderShowsPriceCountsAndOpensConfirm() throws Exception {
		PayActivity pay = order();
		// One book at 128, so unit and total match.
		assertEquals("128", text(pay, R.id.pay_unit_tx));
		assertEquals("128", text(pay, R.id.pay_total_tx));
		assertEquals("分享立减10元", text(pay, R.id.pay_share_bt));
		// Two adds make the count 3 and the total 3 × 128 = 384; one reduce brings it to 2 × 128 =
		// 256.
		pay.findViewById(R.id.pay_add_img).performClick();
		pay.findViewById(R.id.pay_add_img).performClick();
		assertEquals("384", text(pay, R.id.pay_total_tx));
		pay.findViewById(R.id.pay_reduce_img).performClick();
		assertEquals("2", text(pay, R.id.pay_num_tx));
		assertEquals("256", text(pay, R.id.pay_total_tx));
		address(pay, "韩梅梅", "13912345678", "江苏省", "南京市", "鼓楼区中山路1号");
		pay.findViewById(R.id.pay_btn).performClick();
		// A valid form opens Confirm with the count and total, and stores the phone and address
		// under the keys the address form prefills from.
		Confirm confirm = next(pay, Confirm.class);
		assertEquals(2, confirm.getIntent().getIntExtra("num", 0));
		assertEquals("256", confirm.getIntent().getStringExtra("price"));
		assertEquals("13912345678", LocalStore.getString("tel"));
		assertEquals("鼓楼区中山路1号", LocalStore.getString("addre"));
	}

	@Test
	public void countStaysAtLeastOne() throws Exception {
		PayActivity pay = orderAlone();
		// At a count of 1, reduce leaves 1 and the total at 128.
		pay.findViewById(R.id.pay_reduce_img).performClick();
		assertEquals("1", text(pay, R.id.pay_num_tx));
		assertEquals("128", text(pay, R.id.pay_total_tx));
	}

	@Test
	public void couponIsCheckedByTheServer() throws Exception {
		PayActivity pay = orderAlone();
		pay.findViewById(R.id.pay_coupon_one_btn).performClick();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_coupon_two_ll).getVisibility());
		// Four characters fail at once, with no request. PB2027 reaches the server and is refused,
		// leaving 128. PB2026 is accepted and takes 20 off: 128 − 20 = 108.
		type(pay, R.id.pay_coupon_et, "PB20");
		assertToast(pay, R.id.pay_coupon_bt, "请输入正确优惠码");
		type(pay, R.id.pay_coupon_et, "PB2027");
		pay.findViewById(R.id.pay_coupon_bt).performClick();
		waitFor(() -> "优惠码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("128", text(pay, R.id.pay_unit_tx));
		type(pay, R.id.pay_coupon_et, "PB2026");
		pay.findViewById(R.id.pay_coupon_bt).performClick();
		waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("108", text(pay, R.id.pay_unit_tx));
		// An accepted coupon shows its line and the amount to pay, and stores the code under
		// preferential.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_coupon_ll).getVisibility());
		assertEquals("20 x 1", text(pay, R.id.pay_coupon_tx));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_out_ll).getVisibility());
		assertEquals("108", text(pay, R.id.pay_out_tx));
		assertEquals("PB2026", LocalStore.getString("preferential"));
	}

	@Test
	public void orderFormChecksEachField() throws Exception {
		assertFormChecks(orderAlone(), R.id.pay_btn);
	}

	@Test
	public void shareOpensTheShareSheetAndLowersThePriceOnce() throws Exception {
		PayActivity pay = order();
		pay.findViewById(R.id.pay_share_bt).performClick();
		// The share button starts a chooser around a text share whose message opens with the app's
		// invite and ends with the share page address.
		Intent chooser = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("我使用phoever制作了照片书，你也来试试吧！")
				&& text.endsWith("http://www.share-site.example/m/index.html"));
		// nothing picked yet: the price stays
		screens.get(pay).pause().resume();
		// Resuming without a pick leaves the price at 128.
		assertEquals("128", text(pay, R.id.pay_unit_tx));
		// the user picks an app: the share sheet fires the stand-in's sender
		chooser.<IntentSender>getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER).sendIntent(pay, 0, null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		screens.get(pay).pause().resume();
		// After the pick and a resume, the price drops by 10, 128 − 10 = 118, and the share button
		// hides; a further resume keeps 118, so the discount applies once.
		assertEquals("118", text(pay, R.id.pay_unit_tx));
		assertEquals(View.GONE, pay.findViewById(R.id.pay_share_bt).getVisibility());
		screens.get(pay).pause().resume();
		assertEquals("118", text(pay, R.id.pay_unit_tx));
	}

	@Test
	public void addressFormFillsChecksStoresAndOpensOrder() throws Exception {
		// Stored details under the keys the form prefills from.
		LocalStore.putString("user_name", "李雷");
		LocalStore.putString("tel", "13800138000");
		LocalStore.putString("provinc", "广东省");
		LocalStore.putString("city", "深圳市");
		LocalStore.putString("addre", "南山区科技园一路8号");
		UnderOrderActivity form = show(UnderOrderActivity.class, new Intent());
		assertEquals("李雷", text(form, R.id.under_order_name_edt));
		assertEquals("南山区科技园一路8号", text(form, R.id.under_order_detail_addre_edt));
		assertFormChecks(form, R.id.under_order_btn);
		address(form, "韩梅梅", "13912345678", "江苏省", "南京市", "鼓楼区中山路1号");
		// A valid submit starts PayActivity, overwrites the stored name and city, and leaves the
		// form open.
		form.findViewById(R.id.under_order_btn).performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("韩梅梅", LocalStore.getString("user_name"));
		assertEquals("南京市", LocalStore.getString("city"));
		assertFalse(form.isFinishing());
	}
}
