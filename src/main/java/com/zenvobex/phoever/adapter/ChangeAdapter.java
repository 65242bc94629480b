/*
 * Supplies square grid cells for a list of local image paths. The constructor sizes each cell from
 * the screen width. getView inflates a new row or reuses one, loads the path's picture into it and
 * labels it with a number counted from 1. Only the cell at position 0 shows the cover overlay.
 */
package com.zenvobex.phoever.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.utils.ImgShowLocalUtil;

import java.util.List;

public class ChangeAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 数据源
	 */
	private List<String> list;

	private int imhight;

	/**
	 * Converts dp to pixels and adds 0.5 before the int cast so the result rounds to the nearest
	 * pixel; at density 2.0, 50 dp gives (int) 100.5 = 100.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public ChangeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int cc = dip2px(context, 50);
		// Four cells share the screen width less 50 dp, and integer division drops any remainder;
		// a 1080 px screen at density 3 gives (1080 - 150) / 4 = 232 px per side.
		imhight = (wm.getDefaultDisplay().getWidth() - cc) / 4;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemView item;
		if (convertView == null) {
			item = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cx_change_item, null);
			item.itemImg = (ImageView) convertView
					.findViewById(R.id.change_item_img);
			item.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.change_item_rl);
			item.itemTx = (TextView) convertView
					.findViewById(R.id.change_item_tx);
			item.coverImg = (ImageView) convertView
					.findViewById(R.id.change_cover_img);
			// The square size is applied only when a row is first inflated; recycled rows already
			// carry it.
			item.itemRl.getLayoutParams().height = imhight;
			item.itemRl.getLayoutParams().width = imhight;
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		String value = list.get(position);

		// Both branches set the overlay, because a recycled row that last showed position 0 would
		// otherwise keep it visible.
		if (position == 0) {
			item.coverImg.setVisibility(View.VISIBLE);
		} else {
			item.coverImg.setVisibility(View.GONE);
		}

		// The second argument is the path with the position appended, so "/a.jpg" at position 2
		// becomes "/a.jpg2"; 300 is passed as the size argument.
		new ImgShowLocalUtil(value, value + position).setCoverDownCompress(
				item.itemImg, 300);
		// Labels are 1-based, so position 0 shows "1".
		item.itemTx.setText(position + 1 + "");

		return convertView;
	}

	class ItemView {
		/** item上的图像 **/
		public ImageView itemImg;
		/** item上角 **/
		public TextView itemTx;
		/** 覆盖图像 **/
		public ImageView coverImg;
		/** item上的按钮 **/
		public RelativeLayout itemRl;
	}
}
