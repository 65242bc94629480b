/*
 * Renders a list of Express entries as a timeline, reusing row views through a tagged holder. Each
 * row shows the entry's time followed directly by its text. The row at position 0 gets the brown
 * dot and brown-tinted text with its top image hidden. Every later row gets the plain dot, dark
 * text and a visible top image.
 */
package com.zenvobex.phoever.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.bean.Express;

import java.util.List;

public class ExpressAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 数据源
	 */
	private List<Express> list;

	public ExpressAdapter(Context context, List<Express> list) {
		this.context = context;
		this.list = list;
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
		final ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cx_express_item, null);
			itemView.expresss_tx = (TextView) convertView
					.findViewById(R.id.item_expresss_tx);
			itemView.top_image = (ImageView) convertView
					.findViewById(R.id.item_expresss_top_image);
			itemView.expresss_image = (ImageView) convertView
					.findViewById(R.id.item_expresss_image);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		if (list != null) {
			Express e = list.get(position);
			// Time and text are joined with no separator between them.
			itemView.expresss_tx.setText(e.getTime() + e.getContext());
			// All three views are set in both branches, so a recycled row never keeps the other
			// row's style.
			if (position == 0) {
				itemView.top_image.setVisibility(View.GONE);
				itemView.expresss_image.setImageResource(R.drawable.timeline_point_brown);
				itemView.expresss_tx.setTextColor(Color.parseColor("#b38248"));
			} else {
				itemView.top_image.setVisibility(View.VISIBLE);
				itemView.expresss_image.setImageResource(R.drawable.timeline_point);
				itemView.expresss_tx.setTextColor(Color.parseColor("#3c3c3c"));
			}
			
		}
		return convertView;
	}

	/**
	 * Holder stored in the row's tag so the lookups run only once per inflated view.
	 */
	class ItemView {
		private TextView expresss_tx;
		private ImageView top_image;
		private ImageView expresss_image;
	}
}
