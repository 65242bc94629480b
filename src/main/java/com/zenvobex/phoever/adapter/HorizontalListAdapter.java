/*
 * Adapter that shows one image per URL string in its list, reusing recycled item views and handing
 * each ImageView to ImgShowUtil, which loads the image scaled to at most 200 pixels per side.
 */
package com.zenvobex.phoever.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvobex.phoever.R;

import frame.imgtools.ImgShowUtil;

import java.util.List;

/**
 * 订单的图片,每个地址一张
 */
public class HorizontalListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HorizontalListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.express_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.express_item_img);
		String url = list.get(position);
		// The URL doubles as the view tag, so a recycled view that has since been given another
		// URL ignores the late result of the old load.
		new ImgShowUtil(url, url).setCoverDownCompress(img, 200);
		return convertView;
	}
}
