/*
 * Shows the shipping details of one order, passed in as a serialized History under the "history"
 * extra. The screen shows the courier line, the express number, the ordered photos in a horizontal
 * list, the count, the price, the creation time and the tracking entries. find binds the views and
 * must run before eval, which fills them from the History.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.adapter.ExpressAdapter;
import com.zenvobex.phoever.adapter.HorizontalListAdapter;
import com.zenvobex.phoever.bean.Express;
import com.zenvobex.phoever.bean.History;
import com.zenvobex.phoever.view.HorizontalListView;

import java.util.List;

public class ExpressActivity extends BaseActivity {

	private ExpressAdapter adapter;
	private HorizontalListAdapter adapter2;
	private LinearLayout express_return_ll;
	private ListView express_list;
	
	
	private TextView name_tx,no_tx;
	private ImageView express_img;
	private TextView number_tx,price_tx;
	private TextView express_time,hint_tx;
	private HorizontalListView pictrue_list;
	private History history;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_express_main);
		// eval dereferences this without a check, so the screen requires the extra to be present.
		history = (History)getIntent().getSerializableExtra("history");
		find();
		eval();
	}

	/**
	 * 绑定数据
	 */
	private void eval() {
		
		
		// The courier name is fixed text, not taken from the History.
		name_tx.setText("顺丰速递");
		// An empty express number shows a placeholder instead of the prefixed number.
		no_tx.setText(history.getExpress_no().length() > 0 ? "订单号："+history.getExpress_no():"暂无订单号");
		adapter2 = new HorizontalListAdapter(getThis(), history.getPictures_url());
		pictrue_list.setAdapter(adapter2);
		number_tx.setText(history.getOrder_num() + "");
		express_time.setText(history.getCreate_time());
		
		List<Express> list = history.getExpress_info();
		price_tx.setText(history.getPrice() + "");
		number_tx.setText(history.getOrder_num() + "");
		
		
		// The hint is visible only when there are no tracking entries. The list adapter is set
		// either way.
		if (list.size() >0) {
			hint_tx.setVisibility(View.GONE);
		} else {
			hint_tx.setVisibility(View.VISIBLE);
		}
		
		adapter = new ExpressAdapter(getThis(), list);
		express_list.setAdapter(adapter);
	}
	

	private void find() {
		express_list = (ListView) findViewById(R.id.express_list);
		express_img = (ImageView) findViewById(R.id.express_img);
		name_tx = (TextView)findViewById(R.id.express_name_tx);
		no_tx = (TextView)findViewById(R.id.express_no_tx);
		number_tx = (TextView)findViewById(R.id.express_number_tx);
		express_time = (TextView)findViewById(R.id.express_time_tx);
		price_tx = (TextView)findViewById(R.id.express_price_tx);
		hint_tx = (TextView)findViewById(R.id.express_hint_tx);
		pictrue_list = (HorizontalListView)findViewById(R.id.express_pictrue_list);
		
		express_return_ll = (LinearLayout) findViewById(R.id.express_return_ll);
		express_return_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	int position;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	
}
