/*
 * Shows MyApplication.imgList_new in a DragGridView and lets the user reorder it by dragging. The
 * shared list itself is rearranged, so later screens see the new order. The finish label closes
 * the screen, a tap hides the overlay, and back returns to CurlActivity.
 */
package com.zenvobex.phoever.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.adapter.ChangeAdapter;
import com.zenvobex.phoever.view.DragGridView;

import frame.base.BaseSActivity;

import java.util.Collections;

public class ChangeActivity extends BaseSActivity {

	private ChangeAdapter adapter;
	private TextView finishi_tx;
	private LinearLayout float_ll;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_change_main);
		
		finishi_tx = (TextView) findViewById(R.id.change_finishi_tx);
		finishi_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		float_ll = (LinearLayout) findViewById(R.id.change_float_ll);
		float_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay can only be hidden here, never shown again.
				if (float_ll.getVisibility() == View.VISIBLE) {
					float_ll.setVisibility(View.GONE);
				}
			}
		});
		
		DragGridView mDragGridView = (DragGridView) findViewById(R.id.dragGridView);

		// The adapter gets the shared list itself. onChange mutates it in place and then notifies
		// the adapter.
		adapter = new ChangeAdapter(getThis(), MyApplication.imgList_new);

		mDragGridView.setAdapter(adapter);

		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// Moves one item by adjacent swaps. For [A,B,C,D] with from 0 and to 2: [B,A,C,D],
				// then [B,C,A,D], so A ends at index 2. set re-stores the same item; from equal to
				// to leaves the list unchanged.
				String temp = MyApplication.imgList_new.get(from); 
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(MyApplication.imgList_new, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(MyApplication.imgList_new, i, i - 1);
					}
				}
				MyApplication.imgList_new.set(to, temp);
				adapter.notifyDataSetChanged();
			}
		}); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is handled here without calling super and returns false after opening CurlActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK){ 
			jumpBefore(CurlActivity.class);
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
