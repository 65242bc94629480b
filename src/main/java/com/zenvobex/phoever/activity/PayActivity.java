/*
 * Shows the order-confirmation screen for a photo book: it fetches the unit price on create
 * (callback 333), lets the user change the quantity, apply a six-character coupon (callback 444)
 * and a share discount, then checks the shipping fields and opens Confirm with the quantity and
 * final total. The field price holds the current unit price, and each discount is subtracted from
 * it. The shown totals are recomputed as number * price. Shipping fields are loaded from
 * LocalStore in onResume and written back when the order button passes validation. Server replies
 * reach successHC or nullResultHC, keyed by the ID given to connect.
 */
package com.zenvobex.phoever.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.bean.Order;
import com.zenvobex.phoever.httpinterface.XcHttpInterface;
import com.zenvobex.phoever.utils.ImgShowLocalUtil;
import com.zenvobex.phoever.view.curl.UploadPhotosDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import frame.http.bean.HttpResultBean;
import frame.util.LocalStore;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 确认支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private ImageView reduceImg, addImg, previewImg, bars_img;
	private Button orderBtn, coupon_bt, return_bt,
			one_btn,share_bt;
	private LinearLayout return_ll,
			 one_ll, two_ll, out_ll, coupon_ll;
	private RelativeLayout orderTop, coupon_rl;
	private EditText provinceEdt, telephoneEdt, nameEdt, addreEdt, cityEdt,
			 coupon_et;
	private TextView totalTx, numTx, unitTx, coupon_tx, out_tx;
	private ImageView return_img;
	private LinearLayout returnLl;
	private Button order_btn;
	private int number;
	/**
	 * price is the unit price after any discounts already subtracted, and it stays 0 until the
	 * callback 333 reply sets it; coupon keeps the last accepted coupon amount.
	 */
	private int coupon = 0, price = 0 ;
	private Boolean successBoolean = true;
	private int uploadNum = 0;
	private UploadPhotosDialog dialog;
	private int hight;
	private Order order;
	private String orderid;
	/**
	 * Filled from share_price in the callback 333 reply; onResume subtracts it from price.
	 */
	private int sharePrice;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_pay);
		// onResume subtracts sharePrice only when this flag reads 1, so resetting it here stops a
		// value left over from an earlier visit from lowering the new price.
		LocalStore.putInt("success", 0);
		find();
		inti();
		// The progress dialog is dismissed in successHC case 333 once a valid price arrives.
		showMyProgressDialog(null);
		// Clears any stored coupon code; successHC case 444 writes the accepted code back under
		// this key.
		LocalStore.putString("preferential", "");
		WindowManager wm = this.getWindowManager();
		 // Dialog width is the screen width minus 72dp, e.g. a 1080px screen at density 3.0 gives
		 // 1080 - 216 = 864.
		 hight = wm.getDefaultDisplay().getWidth()
				- dip2px(this, 72);
		dialog = new UploadPhotosDialog(R.style.Dialog, getThis(), hight, 1);
		// ID 333 sends the reply to the case 333 branch of successHC.
		XcHttpInterface.getPrice().connect(getThis(), 333);// 获取价格
	}

	/**
	 * 设置控件变量
	 */
	private void find() {
		provinceEdt = (EditText) findViewById(R.id.under_order_province_edt);
		telephoneEdt = (EditText) findViewById(R.id.under_order_telephone_edt);
		nameEdt = (EditText) findViewById(R.id.under_order_name_edt);
		addreEdt = (EditText) findViewById(R.id.under_order_detail_addre_edt);
		cityEdt = (EditText) findViewById(R.id.under_order_city_edt);
		share_bt = (Button) findViewById(R.id.pay_share_bt);
		share_bt.setOnClickListener(this);
		coupon_rl = (RelativeLayout) findViewById(R.id.pay_coupon_rl);
		return_bt = (Button) findViewById(R.id.pay_return_bt);
		return_bt.setOnClickListener(listener);
		one_btn = (Button) findViewById(R.id.pay_coupon_one_btn);
		one_btn.setOnClickListener(listener);
		one_ll = (LinearLayout) findViewById(R.id.pay_coupon_one_ll);
		one_ll.setOnClickListener(listener);
		two_ll = (LinearLayout) findViewById(R.id.pay_coupon_two_ll);
		two_ll.setOnClickListener(listener);
		two_ll.setVisibility(View.GONE);
		return_ll = (LinearLayout) findViewById(R.id.pay_return_ll);
		return_ll.setOnClickListener(listener);

		out_ll = (LinearLayout) findViewById(R.id.pay_out_ll);
		out_ll.setVisibility(View.GONE);
		out_tx = (TextView) findViewById(R.id.pay_out_tx);

		coupon_ll = (LinearLayout) findViewById(R.id.pay_coupon_ll);
		coupon_ll.setVisibility(View.GONE);
		coupon_tx = (TextView) findViewById(R.id.pay_coupon_tx);
		coupon_et = (EditText) findViewById(R.id.pay_coupon_et);
		coupon_bt = (Button) findViewById(R.id.pay_coupon_bt);
		coupon_bt.setOnClickListener(listener);

		orderBtn = (Button) findViewById(R.id.pay_btn);
		orderBtn.setOnClickListener(listener);
		totalTx = (TextView) findViewById(R.id.pay_total_tx);
		reduceImg = (ImageView) findViewById(R.id.pay_reduce_img);
		reduceImg.setOnClickListener(listener);
		orderTop = (RelativeLayout) findViewById(R.id.under_order_top);
		addImg = (ImageView) findViewById(R.id.pay_add_img);
		addImg.setOnClickListener(listener);
		unitTx = (TextView) findViewById(R.id.pay_unit_tx);
		previewImg = (ImageView) findViewById(R.id.pay_preview_img);
		numTx = (TextView) findViewById(R.id.pay_num_tx);
		// The starting quantity is read from the layout's text, so that text must parse as an int
		// or parseInt throws.
		number = Integer.parseInt(numTx.getText().toString());
		bars_img = (ImageView) findViewById(R.id.pay_bars_img);

	}
	@Override
	protected void onResume() {
		super.onResume();
		nameEdt.setText(LocalStore.getString("user_name"));
		telephoneEdt.setText(LocalStore.getString("tel"));
		provinceEdt.setText(LocalStore.getString("provinc"));
		cityEdt.setText(LocalStore.getString("city"));
		addreEdt.setText(LocalStore.getString("addre"));
		// 分享成功后只减一次价
		if (LocalStore.getInt("success") == 1 && share_bt.getVisibility() != View.GONE) {
			share_bt.setVisibility(View.GONE);
			price = price - sharePrice;
			unitTx
			.setText(price+"");
			out_tx.setText(String.valueOf(number * price));
			// bars_img is shown here only when the coupon row is also showing.
			if(coupon_ll.getVisibility()==View.GONE){
				bars_img.setVisibility(View.GONE);
			}else{
				bars_img.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 设置图片
	 */
	void inti() {
		// Only the first image is used as the cover preview; nothing is loaded when the list is
		// null.
		if (MyApplication.imgList != null)
			new ImgShowLocalUtil(MyApplication.imgList.get(0),
					MyApplication.imgList.get(0)).setCoverDownCompress(
					previewImg, 200);
	}

	@Override
	public void successHC(HttpResultBean result, int callBackID) {
		super.successHC(result, callBackID);
		JSONObject jsonObject = result.getJSONObject();
		// Routes the reply by the callback ID passed to connect; case 111 only re-enables the
		// order button.
		switch (callBackID) {
		case 111:
			orderBtn.setEnabled(true);
			break;
		case 333:
			// optInt yields 0 for a missing or non-numeric key, which is what the statuscode test
			// and album_price rely on.
			if (jsonObject != null && jsonObject.optInt("statuscode") == 0) {
				price = jsonObject.optInt("album_price");
				unitTx.setText(price+"");
				// The totals are set to a single unit price here rather than number * price.
				totalTx
				.setText(price+"");
				out_tx.setText(price+"");
				sharePrice = jsonObject.optInt("share_price");
				share_bt.setText("分享立减"+sharePrice+"元");
				dismissDialog();
			} else {
				showToast("网络错误");
			}
			break;
		case 444:// 优惠券、
			// A coupon counts as valid only when coupon_price is above zero; a zero or missing
			// value shows the error toast.
			if (jsonObject != null && jsonObject.optInt("coupon_price") > 0) {
				showToast("验证成功");
				coupon = jsonObject.optInt("coupon_price");
				coupon_tx.setText(coupon + " x " + number);
				// The coupon comes off the unit price, so it applies to every copy: price 50,
				// coupon 5, number 3 gives unit 45, coupon_tx "5 x 3" and a total of 135.
				price = price - coupon;
				unitTx.setText(price + "");
				out_tx.setText(String.valueOf(number * price));
				coupon_ll.setVisibility(View.VISIBLE);
				out_ll.setVisibility(View.VISIBLE);
				// Hiding the entry row keeps a second code from being entered and subtracted
				// again.
				coupon_rl.setVisibility(View.GONE);
				// bars_img here follows whether the share button is still visible.
				if(share_bt.getVisibility()==View.GONE){
					bars_img.setVisibility(View.GONE);
				}else{
					bars_img.setVisibility(View.VISIBLE);
				}
				// Saves the accepted code under "preferential" for later screens to read.
				LocalStore.putString("preferential", coupon_et.getText() + "");
			} else {
				showToast("优惠码错误！");
			}
			break;

		default:
			break;
		}
	}

	// 监听事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_return_ll:
				finish();
				break;
			case R.id.pay_reduce_img: // 减少数量
				// The quantity never goes below 1.
				if (number > 1) {
					number--;
					numTx.setText(String.valueOf(number));
					// Both totals use the current unit price, so discounts already subtracted
					// carry into them.
					totalTx.setText(String.valueOf(number * price));
					out_tx.setText(String.valueOf(number * price));

				}
				break;
			case R.id.pay_add_img:// 增加数量
				number++;
				numTx.setText(String.valueOf(number));
				totalTx.setText(String.valueOf(number * price));
				out_tx.setText(String.valueOf(number * price));
				break;
			case R.id.pay_coupon_bt:
				// Only a code of exactly six characters is sent for checking; anything else gets a
				// toast.
				if (coupon_et.getText().length() == 6) {
					XcHttpInterface.geTCoupon(coupon_et.getText() + "")
							.connect(getThis(), 444);
				} else {
					showToast("请输入正确优惠码");
				}
				break;
			case R.id.pay_return_bt:
				// pay_return_bt and pay_coupon_one_btn switch between the two coupon panels,
				// one_ll and two_ll.
				one_ll.setVisibility(View.VISIBLE);
				two_ll.setVisibility(View.GONE);
				break;
			case R.id.pay_coupon_one_btn:
				one_ll.setVisibility(View.GONE);
				two_ll.setVisibility(View.VISIBLE);
				break;
			case R.id.pay_btn:
				// The checks run in a fixed order, and the first empty or bad field shows its
				// toast and stops the save and the jump.
				if (nameEdt.getText().toString().trim().equals("")) {
					showToast("请填姓名");
				} else if (telephoneEdt.getText().toString().trim().equals("")) {
					showToast("请填手机号");
				} else if (!isMobile(telephoneEdt.getText().toString().trim())) {
					showToast("手机号不正确");
				} else if (provinceEdt.getText().toString().trim().equals("")) {
					showToast("请填入省");
				} else if (cityEdt.getText().toString().trim().equals("")) {
					showToast("请填入市");
				} else if (addreEdt.getText().toString().trim().equals("")) {
					showToast("请填详细地址");
				} else {
					// Saves under the same keys that onResume here and in UnderOrderActivity read
					// back, so both screens open prefilled.
					LocalStore.putString("user_name", nameEdt.getText()
							.toString().trim());
					LocalStore.putString("tel", telephoneEdt.getText()
							.toString().trim());
					LocalStore.putString("provinc", provinceEdt.getText()
							.toString().trim());
					LocalStore.putString("city", cityEdt.getText().toString()
							.trim());
					LocalStore.putString("addre", addreEdt.getText().toString()
							.trim());
					// Sends the shown total text, not the unit price, as "price", along with the
					// int quantity.
					jump(Confirm.class, "num",
							number, "price", out_tx.getText() + "");
				}
				break;
			}
		}
	};

	/**
	 * 分享按钮点击
	 */
	@Override
	public void onClick(View v) {
		// The activity's own onClick is wired only to share_bt; every other view uses the listener
		// field.
		switch (v.getId()) {
		case R.id.pay_share_bt:
			showShare();
			break;

		default:
			break;
		}

	}

	private void showShare() {
		// The SDK is initialised before the share panel is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example/m/index.html");
		// text是分享文本
		oks.setText("我使用phoever制作了照片书，你也来试试吧！");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url
		oks.setUrl("http://www.share-site.example/m/index.html");
		// comment是我对这条分享的评论
		oks.setComment("我使用phoever制作了照片书，你也来试试吧！");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example/m/index.html");

		// 启动分享GUI
		oks.show(this);
	}
	@Override
	public void nullResultHC(int callBackID) {
		super.nullResultHC(callBackID);
		// An empty reply for 111 also re-enables the order button so the user can retry.
		switch (callBackID) {
		case 111:
			orderBtn.setEnabled(true);
			break;

		default:
			break;
		}
	}
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds to the nearest pixel, e.g. 72dp at density 1.5
		// gives 108.0 + 0.5 = 108.5, which truncates to 108.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 验证手机格式：1开头的11位数字
	 */
	public boolean isMobile(String str) {
		// Matches a 1 followed by exactly ten digits and nothing else, so 11 digits starting with
		// 1 pass, while a leading 2 or a 12th digit fails.
		return Pattern.compile("^[1]\\d{10}$").matcher(str).matches();
	}

}
