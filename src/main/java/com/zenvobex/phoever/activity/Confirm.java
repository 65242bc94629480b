/*
 * Order confirmation screen. It shows quantity and price from the intent, address, name and phone
 * from LocalStore, and a preview of the first image. Confirm calls DiGui, which waits for 24
 * prepared images, requests an order (callback 555), then uploads each image with the returned
 * order id (callback 222). After 24 successful uploads it opens Ping with the order id and amount.
 * successBoolean and uploadNum carry the progress between these callbacks, and any failure makes
 * the next attempt order again.
 */
package com.zenvobex.phoever.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.httpinterface.XcHttpInterface;
import com.zenvobex.phoever.utils.ImgShowLocalUtil;
import com.zenvobex.phoever.view.UpDialog;

import frame.http.bean.HttpResultBean;
import frame.util.LocalStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

public class Confirm extends BaseActivity {

	private TextView address_tx;
	private TextView name_tx;
	private TextView tel_tx;
	private TextView price_tx;
	private TextView number_tx;
	private ImageView preview_img;
	private Button confirm_btn;
	private LinearLayout return_ll;

	private int num;
	private String price;
	private UpDialog dialog;
	/**
	 * Becomes false on a failed upload, a missing file or an empty answer. Queued uploads then
	 * skip, and DiGui resets before ordering again.
	 */
	private Boolean successBoolean = true;
	/**
	 * Successful uploads for the current order, from 0 to 24; reset to 0 on reaching 24.
	 */
	private int uploadNum = 0;
	private String orderid; 
	private int hight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_confirm_main);
		find();

		// 300 dp converted to pixels for the dialog, e.g. 600 at density 2.0.
		hight = dip2px(this, 300);
		dialog = new UpDialog(R.style.Dialog,getThis(),hight,1);

		Intent intent = getIntent();
		// Falls back to 1 when the extra is absent.
		num = intent.getIntExtra("num", 1);
		number_tx.setText("x" + num);
		price = intent.getStringExtra("price");
		price_tx.setText(" " + price);  
		address_tx.setText(LocalStore.getString("provinc") + LocalStore.getString("city")+ LocalStore.getString("addre"));
		name_tx.setText(LocalStore.getString("user_name") + "（收）");
		tel_tx.setText(LocalStore.getString("tel"));
		
		// Needs at least one path, as get(0) throws on an empty list.
		if (MyApplication.imgList != null) {
			ImgShowLocalUtil iluc = new ImgShowLocalUtil(MyApplication.imgList.get(0), MyApplication.imgList.get(0));
			iluc.setCoverDownCompress(preview_img, 200);
		}

		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is read at tap time; each retry in DiGui reads it again.
				DiGui(MyApplication.imgList_new.size());
			}
		});

	}

	// Waits until 24 images are ready, retrying every 20 seconds, then places the order
	private void DiGui(final int chang) {
		dialog.show();
		if (chang < 24) {
			handler.postDelayed(new Runnable() {
				public void run() {
					DiGui(MyApplication.imgList_new.size());
				}
			}, 20000);
		} else if (chang >= 24) { 
			// uploadNum 0 means no upload yet, so a new order is requested; after a failed upload
			// the order is placed again; between 1 and 23 otherwise only the progress dialog is
			// refreshed.
			if (!successBoolean) {
				uploadNum = 0;
				successBoolean = true;
			}
			if (uploadNum == 0) {
				XcHttpInterface.orderNumber(num+"", price,"0", LocalStore.getString("preferential")).connect(getThis(), 555);
			} else if (uploadNum > 0 && uploadNum < 24) {
				dialog.show();
				dialog.fit(uploadNum + 1);  
			}
		}
	}

	private void find() {
		address_tx = (TextView) findViewById(R.id.confirm_address_tx);
		name_tx = (TextView) findViewById(R.id.confirm_name_tx);
		tel_tx = (TextView) findViewById(R.id.confirm_tel_tx);
		price_tx = (TextView) findViewById(R.id.confirm_price_tx);
		number_tx = (TextView) findViewById(R.id.confirm_number_tx);
		preview_img = (ImageView) findViewById(R.id.confirm_preview_img);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		return_ll = (LinearLayout) findViewById(R.id.confirm_return_ll);
		return_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Static, so it is shared by every Confirm. onDestroy clears all of its pending callbacks.
	 */
	private static Handler handler = new Handler();

	public void successHC(HttpResultBean result, int callBackID) {
		super.successHC(result, callBackID);

		JSONObject jsonObject = result.getJSONObject();

		switch (callBackID) {
		case 555: 
			// optInt returns 0 when the key is absent, so a missing statuscode is also taken as
			// success.
			if (jsonObject != null && jsonObject.optInt("statuscode") == 0) {
				final List<String> list = MyApplication.imgList_new;
				orderid = jsonObject.optString("order_id");
				// One thread per image, but each thread only posts to the handler, so every
				// reportOrder call is started from the handler's thread.
				for ( int i= 0 ; i < list.size();i++) {
					final int j= i ;
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									File file = new File(list.get(j));
									// Read when the post runs, so once a failure is recorded the
									// remaining queued uploads do nothing.
									if (successBoolean) {
										try {
											XcHttpInterface.reportOrder(file, orderid).connect(getThis(),222);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											successBoolean = false;
											dialog.dismiss();
										}
									} 
								}
							});
						}
					}).start();
				}
			} else {
				dialog.dismiss();
			}
			break; 
		case 222: 
			if(jsonObject != null && jsonObject.optInt("statuscode") == 0){
				// fit receives the count including this upload, e.g. the third success calls
				// fit(3) before uploadNum becomes 3.
				dialog.fit(uploadNum+1);
				uploadNum++;
				if (uploadNum == 24) {
					uploadNum = 0;
					dialog.dismiss();
					Intent intent = new Intent(this, Ping.class);
					intent.putExtra("order_id", orderid);
					// price must be a plain integer string, or parseInt throws
					// NumberFormatException.
					intent.putExtra("amount", Integer.parseInt(price));
					startActivity(intent);
				} 
			}else{
				// A rejected upload stops the rest; the next tap resets uploadNum and requests a
				// new order.
				successBoolean = false;
				dialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a check still waiting must not show the dialog of a closed screen
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void nullResultHC(int callBackID) {
		super.nullResultHC(callBackID);
		// no answer counts as a failed step, so the next tap places the order again
		successBoolean = false;
		dialog.dismiss();
	}

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (MyApplication.imgList_new.size() < 24) {
				handler.post(task);
			}
		}
	};

	public int dip2px(Context context, float dpValue) {
		// Rounds half up: 25 dp at density 1.5 gives 37.5 + 0.5, so 38.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
