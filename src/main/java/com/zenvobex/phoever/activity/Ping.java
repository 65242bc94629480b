/*
 * Payment screen: it reads the order id and integer amount passed in the intent and shows the
 * amount. Tapping either pay row calls PayClient.pay with "alipay" or "wechat". A true result
 * shows a success dialog whose confirm goes back to HomeActivity and finishes this screen; false
 * shows a toast.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import billing.PayClient;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.view.SuccessDialog;

/**
 * 支付:支付宝或微信
 */
public class Ping extends BaseActivity {

	private LinearLayout return_ll, alipay_ll, wechat_ll;
	private TextView amount_tx;
	private String order_id;
	private int amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_main);
		order_id = getIntent().getStringExtra("order_id");
		// Defaults to 0 when the extra is absent, so the screen then shows 0 and pays 0.
		amount = getIntent().getIntExtra("amount", 0);
		find();
		amount_tx.setText(amount + "");
	}

	private void find() {
		return_ll = (LinearLayout) findViewById(R.id.zhifu_return_ll);
		return_ll.setOnClickListener(finishlistener);
		amount_tx = (TextView) findViewById(R.id.amountText);
		alipay_ll = (LinearLayout) findViewById(R.id.alipay_ll);
		alipay_ll.setOnClickListener(listener);
		wechat_ll = (LinearLayout) findViewById(R.id.wechat_ll);
		wechat_ll.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than alipay_ll maps to wechat; only the two pay rows carry this
			// listener.
			String channel = v.getId() == R.id.alipay_ll ? "alipay" : "wechat";
			if (PayClient.pay(getThis(), channel, order_id, amount)) {
				SuccessDialog dialog = new SuccessDialog(R.style.Dialog, getThis());
				dialog.setConfirmClickListener(new SuccessDialog.ConfirmClickListener() {
					@Override
					public void onConfirm() {
						jumpClearTop(HomeActivity.class);
						finish();
					}
				});
				dialog.show();
			} else {
				showToast("支付未完成");
			}
		}
	};
}
