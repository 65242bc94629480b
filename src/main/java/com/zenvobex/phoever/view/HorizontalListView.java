/*
 * Gallery subclass with only the layout-inflation constructor; it adds no behavior of its own.
 */
package com.zenvobex.phoever.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滚动的列表
 */
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
