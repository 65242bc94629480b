/*
 * Shows the history list layout and looks up its list view, without attaching an adapter or data.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zenvobex.phoever.R;

public class HistoryListActivity extends BaseActivity {
	
	
	private ListView history_list;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_history_list_main);
		
		history_list = (ListView)findViewById(R.id.mail_history_list);
		
	}
}
