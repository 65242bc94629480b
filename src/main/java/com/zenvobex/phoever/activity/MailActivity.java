/*
 * Lets a user request a verification code for a phone number, submit it, and then browse the
 * orders returned for that number. Typing exactly 11 characters enables the code button; a tap
 * sends request 111, and a successful reply starts a 30-second countdown that locks the button.
 * The check button sends request 222; when it succeeds, the same number and code are sent again as
 * 333, whose reply is parsed into historyList, cached and shown. Flag history_view is also stored
 * so a later launch goes straight to the cached list. Tapping a row arrives as handler message 111
 * and opens ExpressActivity with that History.
 */
package com.zenvobex.phoever.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.adapter.HistoryAdapter;
import com.zenvobex.phoever.bean.Express;
import com.zenvobex.phoever.bean.History;
import com.zenvobex.phoever.httpinterface.XcHttpInterface;

import frame.http.bean.HttpResultBean;
import frame.util.Cache;
import frame.util.LocalStore;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailActivity extends BaseActivity implements GestureDetector.OnGestureListener{

	private TextView checkTx;
	private EditText telEd;
	private EditText provingEd;
	private TextView provingTx;
	private ListView history_list;
	private TimeCount time;
	private Cache<Vector<History>> cache;
	private boolean tag = false;
	private LinearLayout fr_ll;
	private HistoryAdapter adapter;
	private int position;
	private TextView title_tx;
	private LinearLayout return_ll;
	private Vector<History> historyList = new Vector<History>();
	/**
	 * The watcher is attached before the stored number is filled in, so a saved 11-character
	 * number enables the code button at once; any other text leaves it disabled. When history_view
	 * was set by an earlier successful lookup, the cached list is shown instead of the form. If
	 * nothing is cached, historyList becomes null and the list gets no adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_mail);
		find();
		telEd.addTextChangedListener(mTextWatcher);
		provingTx.setClickable(false);
		provingTx.setBackgroundColor(Color.parseColor("#a7a6a8"));
		time = new TimeCount(30000, 1000);
		telEd.setText(LocalStore.getString("tel"));
		if(LocalStore.getInt("history_view",0)==1){
			title_tx.setText("历史列表");
			fr_ll.setVisibility(View.GONE);
			history_list.setVisibility(View.VISIBLE);
			tag=true;
			cache = new Cache<Vector<History>>();
			historyList = cache.get("history_list");
			adapter = new HistoryAdapter(getThis(), historyList,handler);
			if(historyList!=null){
				adapter.notifyDataSetChanged(historyList);
				history_list.setAdapter(adapter);
			}
		}
	}
	private void find(){
		checkTx = (TextView)findViewById(R.id.mail_check_tx);
		checkTx.setOnClickListener(clickListener);
		telEd = (EditText) findViewById(R.id.mail_tel_ed);
		provingEd = (EditText) findViewById(R.id.mail_proving_ed);
		provingTx = (TextView)findViewById(R.id.mail_proving_tx);
		provingTx.setOnClickListener(clickListener);
		history_list = (ListView)findViewById(R.id.mail_history_list);
		fr_ll = (LinearLayout) findViewById(R.id.mail_fr_ll);
		return_ll = (LinearLayout) findViewById(R.id.history_return_ll);
		return_ll.setOnClickListener(clickListener);
		title_tx = (TextView) findViewById(R.id.history_title_tx);
	}
	/**
	 * Rows report taps as message 111 with the row index in arg1. The index is looked up in
	 * historyList at tap time, so it has to match the list the adapter was built from.
	 */
	Handler handler = new Handler() {
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 	case 111:
			 		position = msg.arg1;
			 		Intent mIntent = new Intent(MailActivity.this,ExpressActivity.class);
			 		History history = historyList.get(position);
			 		mIntent.putExtra("history", history);
			 		startActivity(mIntent);
			 		break;
			}
		 }
	};
	/**
	 * Routes replies by the ID given to connect: 111 is the code request, 222 the first history
	 * request and 333 its repeat. In each case a missing JSON body counts as failure, just like a
	 * non-zero statuscode.
	 */
	@Override
	public void successHC(HttpResultBean result, int callBackID) {
		super.successHC(result, callBackID);
		JSONObject jsonObject = result.getJSONObject();
		switch (callBackID) {
		case 111:	//获取验证码
			if (jsonObject != null && jsonObject.optInt("statuscode") == 0) {
				showToast("获取成功，请注意查收！");
				// The countdown starts only on success, so after a failed request the button stays
				// clickable for another try.
				time.start(); 
			}else {
				showToast("获取失败，请检查网络或手机号");
			}
			break;
		case 222://获取历史订单列表
				// The code was accepted. The list is requested again under callback 333 with the
				// same code.
				if(jsonObject != null && jsonObject.optInt("statuscode")==0){
					XcHttpInterface.getHistory(telEd.getText()+"", 
							provingEd.getText()+"").connect(getThis(), 333);
				}else{
					showToast("验证失败");
				}
				break;
		case 333:
				if(jsonObject != null && jsonObject.optInt("statuscode")==0){
					// Storing this flag makes later launches open straight onto the cached list in
					// onCreate.
					LocalStore.putInt("history_view", 1);
					title_tx.setText("历史列表");
					fr_ll.setVisibility(View.GONE);
					history_list.setVisibility(View.VISIBLE);
					tag=true;
					JSONArray jsonArray = jsonObject.optJSONArray("order_info");
					// A reply replaces the rows of an earlier one; a reply without orders leaves
					// the list empty.
					historyList.clear();
					// A null order_info array skips the loop, so the emptied list is still shown.
					for(int i=0;jsonArray != null && i<jsonArray.length();i++){
						History history = new History();
						JSONObject userInfoObject = jsonArray.optJSONObject(i);
						// Missing string fields read as empty strings and missing numbers as 0, so
						// rows with only some fields still parse.
						history.setUser_name(userInfoObject.optString("user_name"));
						history.setOrder_id(userInfoObject.optString("order_id"));
						history.setPrice(userInfoObject.optInt("price"));
						history.setExpress_company(userInfoObject.optString("express_company"));
						history.setExpress_no(userInfoObject.optString("express_no"));
						history.setCreate_time(userInfoObject.optString("create_time"));
						history.setOrder_num(userInfoObject.optInt("order_num"));
						history.setStatus(userInfoObject.optInt("status"));
						history.setProvince(userInfoObject.optString("province"));
						history.setCity(userInfoObject.optString("city"));
						history.setAddr(userInfoObject.optString("addr"));
						JSONArray expressArray = userInfoObject.optJSONArray("express_info");
						if(expressArray!=null){
							ArrayList<Express> arrayListExpresses = new ArrayList<Express>();
							for(int j=0;j<expressArray.length();j++){
								JSONObject expressJsonObject = expressArray.optJSONObject(j);
								Express express = new Express();
								express.setTime(expressJsonObject.optString("time"));
								express.setContext(expressJsonObject.optString("context"));
								arrayListExpresses.add(express);
							}
							history.setExpress_info(arrayListExpresses);
						}
						JSONObject pictrueObject = userInfoObject.optJSONObject("pictures_url");
						// The History is added before its pictures are attached, which is fine
						// because the same object is updated in place.
						historyList.add(history);
						if(pictrueObject!=null){
							ArrayList<String> arrayListPictrue = new ArrayList<String>();
							// pictures_url is read as keys "1" up to n, where n is its key count;
							// for {"1":"a","2":"b"} this gives [a, b]. A key missing from that run
							// reads as an empty string.
							for(int h=1;h<=pictrueObject.length();h++){
								arrayListPictrue.add(pictrueObject.optString(h+""));
							}
							history.setPictures_url(arrayListPictrue);
						}
						// This runs once per row, so the cache holds the list as built so far.
						// When the array is empty, nothing is cached and the earlier cached list
						// stays.
						cacheData(historyList);
					}
					// A new adapter over the same historyList is set after parsing, so the rows
					// shown are the ones handler message 111 indexes into.
					adapter = new HistoryAdapter(getThis(), historyList,handler);
					history_list.setAdapter(adapter);
				}
				break;
		}
	}
	/**
	 * Writes an empty string under the key first and then the list, replacing any earlier value.
	 */
	private void cacheData(Vector<History> list){
		Cache.put("history_list", "");
		Cache.put("history_list", list);
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count){
			temp = s;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		// Enabling depends only on the length being exactly 11: 10 or 12 characters both disable
		// the button. temp comes from onTextChanged, which runs before this method for each edit.
		public void afterTextChanged(Editable s) {
			editStart = telEd.getSelectionStart();
			editEnd = telEd.getSelectionEnd();
			if(temp.length() == 11)
			{
				provingTx.setClickable(true);
				provingTx.setBackgroundColor(Color.parseColor("#cfc8ae"));
			}else {
				provingTx.setClickable(false);
				provingTx.setBackgroundColor(Color.parseColor("#a7a6a8"));
			}
		}
	};
	/**
	 * Counts down 30 seconds in one-second steps, using the values from onCreate. Each tick shows
	 * the whole seconds left (29999 ms shows 29) and disables the button; finishing sets the retry
	 * text and enables it.
	 */
	class TimeCount extends CountDownTimer 
	{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			provingTx.setText("重新验证");
			provingTx.setClickable(true);
			provingTx.setBackgroundColor(Color.parseColor("#cfc8ae"));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			provingTx.setText(millisUntilFinished /1000 + "秒");
			provingTx.setClickable(false);
			provingTx.setBackgroundColor(Color.parseColor("#a7a6a8"));
		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.history_return_ll:
				finish();
				break;
			case R.id.mail_proving_tx:
				// Sends whatever is in the field. Whether this can be clicked is controlled by the
				// watcher and the countdown.
				XcHttpInterface.getVerification(telEd.getText()+"").connect(getThis(), 111);
				break;
			case R.id.mail_check_tx:
				// An empty code is rejected without any request, and the keyboard stays open.
				if("".equals(provingEd.getText()+""))
				{
					showToast("请输入验证码");
					break;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(provingEd.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				XcHttpInterface.getHistory(telEd.getText()+"",provingEd.getText()+"").connect(getThis(), 222);
				break;
			}
		}
	};
	/**
	 * Every gesture callback returns false or does nothing, so this activity consumes no gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	 
	 
}
