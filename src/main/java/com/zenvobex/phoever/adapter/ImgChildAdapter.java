/*
 * Shows local image paths in a three-column grid of square cells and lets the user pick pictures
 * into the shared MyApplication.imgList, which keeps the picks in order. Each bind loads the
 * picture, and if its path is in imgList, shows a badge with its 1-based place in that list. A tap
 * on a picked picture removes it. A tap on an unpicked one adds it only if the file is at least 30
 * KB and fewer than 24 are picked. Removals and additions post message 111 to the Handler and
 * redraw, while a smaller file posts 113 instead.
 */
package com.zenvobex.phoever.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.utils.ImgShowLocalUtil;

import java.io.File;
import java.util.List;

public class ImgChildAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 数据源
	 */
	private List<String> list;
	/**
	 * handler
	 */
	private Handler handler;
	/**
	 * img宽 高
	 */
	private int imhight;

	/**
	 * Adds 0.5 before truncating, so the dp value rounds to the nearest pixel; 2 dp at density 3
	 * gives (int) 6.5 = 6.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	

	public ImgChildAdapter(Context context, Handler handler, List<String> list) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		int cc = dip2px(context, 2);
		// A 1080 px screen at density 3 gives (1080 - 6) / 3 = 358 px per cell side.
		imhight = (wm.getDefaultDisplay().getWidth() - cc) / 3;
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
					R.layout.cx_img_child_item, null);
			item.itemImg = (ImageView) convertView
					.findViewById(R.id.img_child_item_img);
			item.selectImg = (ImageView) convertView
					.findViewById(R.id.img_child_item_select_img);
			item.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.img_child_item_rl);
			item.select_tx = (TextView) convertView
					.findViewById(R.id.img_child_item_select_tx);
			item.select_ll = (LinearLayout) convertView
					.findViewById(R.id.img_child_item_select_ll);
			item.select_v = convertView
					.findViewById(R.id.img_child_item_select_v);
			// The side is set only on inflation; reused cells keep it.
			item.itemRl.getLayoutParams().height = imhight;
			item.itemRl.getLayoutParams().width = imhight;
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		final String value = list.get(position);

		// The second argument is the path with the position appended; 200 is passed as the size
		// argument.
		new ImgShowLocalUtil(value, value + position).setCoverDownCompress(
				item.itemImg,200);
		/**
		 * 判断如果选中的list中包含，在右上角显示被选中标记
		 */
		if (MyApplication.imgList.contains(value)) {
			item.select_v.setVisibility(View.VISIBLE);
			item.select_ll.setVisibility(View.VISIBLE);
			item.selectImg
					.setImageResource(R.drawable.timeline_point_brown);
			// The badge number is the path's first index in imgList plus one, so the third picked
			// picture shows "3".
			int pp = -1;
			for (int i = 0; i < MyApplication.imgList.size(); i++) {
				if (MyApplication.imgList.get(i).equals(value)) {
					pp = i;
					break;
				}
			}
			if (pp != -1) {
				item.select_tx.setText((pp + 1) + "");
			}
		} else {
			// Hiding the badge here stops a recycled cell from showing an earlier cell's
			// selection; the old number stays in the text but is not visible.
			item.select_v.setVisibility(View.GONE);
			item.select_ll.setVisibility(View.GONE);
			item.selectImg
					.setImageResource(R.drawable.timeline_point);
		}

		/**
		 * 对图像点击事件进行管理
		 */
		item.itemImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				如果选中的list中包含，将其它从中移除
				if (MyApplication.imgList.contains(value)) {
					// remove(Object) drops the first equal path, so every later pick moves up one
					// place and its badge renumbers on the redraw.
					MyApplication.imgList.remove(value);
					handler.obtainMessage(111).sendToTarget();
					notifyDataSetChanged();
				}
//				如果list中不包含，如果图片大于30kb添加
				else {
					File pfFile = new File(value);
					// Rounds the file size up to whole kilobytes: 1024 bytes gives 1 and 1025
					// gives 2. A missing or empty file has length 0, which gives -1 / 1024 + 1 =
					// 1.
					int kb = (int) ((pfFile.length() - 1) / 1024 + 1);
					Log.e("before compress", kb+"kb");
					// Files under 30 KB are not added. Instead, message 113 is sent with the
					// position in arg1 and the path in obj.
					if (kb < 30) {
						handler.obtainMessage(113, position, 0, value)
								.sendToTarget();
					}else {
//					判断图片选中的个数是否小于二十四
						if (MyApplication.imgList.size() < 24) {
							MyApplication.imgList.add(value);
							handler.obtainMessage(111).sendToTarget();
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		return convertView;
	}

	class ItemView {
		/** 图片 **/
		public ImageView itemImg;
		/** item上的按钮 **/
		public RelativeLayout itemRl;
		/** 右上角选中图标 **/
		public ImageView selectImg;
		/** 右上角原形 **/
		private View select_v;
		/** 序次 **/
		private TextView select_tx;
		/** 序次外部 **/
		private LinearLayout select_ll;
	}
}
