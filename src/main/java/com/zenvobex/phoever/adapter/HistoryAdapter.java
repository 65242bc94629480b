/*
 * Lists order history records. Each row shows the order quantity, price, creation time, a
 * thumbnail from the first picture URL, and a status line. Tapping a row posts message 111 with
 * that row's position to the supplied Handler. notifyDataSetChanged(Vector) swaps in a new data
 * source before redrawing.
 */
package com.zenvobex.phoever.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.phoever.R;
import com.zenvobex.phoever.bean.History;

import frame.imgtools.ImgShowUtil;

import java.util.List;
import java.util.Vector;

public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<History> list;
	/**
	 * Holds the record most recently bound by getView; it is overwritten on every call and read
	 * only within that call.
	 */
	private History history;

	public HistoryAdapter(Context context, List<History> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		ItemView itemView = null;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cx_history_list_item, null);

			itemView.priceTx = (TextView) convertView
					.findViewById(R.id.mail_history_item_price_tx);
			itemView.statusTx = (TextView) convertView
					.findViewById(R.id.mail_history_item_status_tx);
			itemView.numberTx = (TextView) convertView
					.findViewById(R.id.mail_history_item_number_tx);
			itemView.time_tx = (TextView) convertView
					.findViewById(R.id.mail_history_item_time_tx);
			itemView.user_img = (ImageView) convertView
					.findViewById(R.id.mail_history_item_user_img);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		history = list.get(position);

		// The label reads "order quantity:" followed by the count.
		itemView.numberTx.setText("订购数量： " + history.getOrder_num());
		itemView.priceTx.setText(history.getPrice() + "");
		itemView.time_tx.setText(history.getCreate_time() + "");
		// A row with no pictures is cleared, so a recycled view shows no other order's picture.
		if (history.getPictures_url() != null && !history.getPictures_url().isEmpty()) {
			String url = history.getPictures_url().get(0);
			// Only the first URL is shown; the same string is passed as both arguments, with 450
			// as the size.
			new ImgShowUtil(url, url)
					.setCoverDownCompress(itemView.user_img, 450);
		} else {
			itemView.user_img.setTag(null);
			itemView.user_img.setImageDrawable(null);
		}

		// Status 0, 1 and 2 read "album in production", "being delivered" and "signed for". Any
		// other value hides the line with INVISIBLE, which keeps its space in the layout.
		switch (history.getStatus()) {
		case 0:
			itemView.statusTx.setText("订单状态：相册制作中");
			itemView.statusTx.setVisibility(View.VISIBLE);
			break;
		case 1:
			itemView.statusTx.setText("订单状态：派送中");
			itemView.statusTx.setVisibility(View.VISIBLE);
			break;
		case 2:
			itemView.statusTx.setText("订单状态：已签收");
			itemView.statusTx.setVisibility(View.VISIBLE);
			break;
		default:
			itemView.statusTx.setVisibility(View.INVISIBLE);
			break;
		}

		// A fresh listener is attached on each bind so the captured position matches the row now
		// shown. The message carries the position in arg1 and 0 in arg2.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, position, 0).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Replaces the source list before calling the base method, so getCount and getView read the
	 * new Vector from then on.
	 */
	public void notifyDataSetChanged(Vector<History> mList) {
		this.list = mList;
		super.notifyDataSetChanged();
	}

	/**
	 * Holder cached in the row's tag; it has one field for each view filled in getView.
	 */
	class ItemView {
		/**
		 * 价格
		 */
		private TextView priceTx;
		/**
		 * 状态
		 */
		private TextView statusTx;
		/**
		 * 订购数量
		 */
		private TextView numberTx;
		/**
		 * 时间
		 */
		private TextView time_tx;
		/**
		 * 缩略图
		 */
		private ImageView user_img;
	}

}
