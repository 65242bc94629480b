/*
 * Collects the shipping name, phone, province, city and address, prefilled from LocalStore on
 * every resume. When the order button is pressed, it checks the fields in a fixed order, saves
 * them under the keys PayActivity also reads, and opens PayActivity.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvobex.phoever.R;

import frame.util.LocalStore;

import java.util.regex.Pattern;

/**
 * 下单管状态
 */
public class UnderOrderActivity extends BaseActivity {
	private Button order_btn;
	private EditText provinceEdt, telephoneEdt, nameEdt, addreEdt, cityEdt;
	private ImageView return_img;
	private LinearLayout returnLl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_under_order);
		find();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Filling the fields in onResume rather than onCreate also shows values saved while this
		// screen was in the background.
		nameEdt.setText(LocalStore.getString("user_name"));
		telephoneEdt.setText(LocalStore.getString("tel"));
		provinceEdt.setText(LocalStore.getString("provinc"));
		cityEdt.setText(LocalStore.getString("city"));
		addreEdt.setText(LocalStore.getString("addre"));

	}

	/**
	 * 设置控件变量
	 */
	private void find() {
		order_btn = (Button) findViewById(R.id.under_order_btn);
		order_btn.setOnClickListener(listener);
		provinceEdt = (EditText) findViewById(R.id.under_order_province_edt);
		telephoneEdt = (EditText) findViewById(R.id.under_order_telephone_edt);
		nameEdt = (EditText) findViewById(R.id.under_order_name_edt);
		addreEdt = (EditText) findViewById(R.id.under_order_detail_addre_edt);
		cityEdt = (EditText) findViewById(R.id.under_order_city_edt);
		
		returnLl = (LinearLayout) findViewById(R.id.under_order_return_ll);
		returnLl.setOnClickListener(listener);
	}

	// 监听事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.under_order_btn:
				// The first empty or badly formed field shows a toast and stops both the save and
				// the jump.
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
					// The keys match those PayActivity loads, so the next screen opens with the
					// same details.
					LocalStore
							.putString("user_name",nameEdt.getText().toString().trim());
					LocalStore
					.putString("tel",telephoneEdt.getText().toString().trim());
					LocalStore
					.putString("provinc",provinceEdt.getText().toString().trim());
					LocalStore
					.putString("city",cityEdt.getText().toString().trim());
					LocalStore
					.putString("addre",addreEdt.getText().toString().trim());
					jump(PayActivity.class);
				}
				break;
			case R.id.under_order_return_ll:
				// No break follows, so control falls into default, which just breaks.
				finish();
			default:
				break;
			}
		}
	};

	/**
	 * 验证手机格式：1开头的11位数字
	 */
	public boolean isMobile(String str) {
		// Accepts only a 1 followed by exactly ten digits, with the whole trimmed string matched.
		return Pattern.compile("^[1]\\d{10}$").matcher(str).matches();
	}

}
