/*
 * Grid that turns a long press into a drag. The long-press listener records the pressed cell;
 * while one is recorded, each move over a different cell reports onChange(from, to) and makes that
 * cell the new recorded position; lifting or cancelling clears it. Reordering the adapter data is
 * left to the listener.
 */
package com.zenvobex.phoever.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按选中一格,拖到另一格上时回调onChange(from, to),抬起结束拖动
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	// 正在拖动的位置
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press so no click follows it.
				dragPosition = position;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != dragPosition) {
					onChanageListener.onChange(dragPosition, to);
					// Updating the position chains moves: dragging from 0 across 1 to 2 reports
					// (0, 1) then (1, 2).
					dragPosition = to;
				}
				// Moves during a drag are consumed so the grid does not scroll.
				return true;
			}
			// Up and cancel still fall through to super so the grid finishes its own gesture
			// handling.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				dragPosition = INVALID_POSITION;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	public interface OnChanageListener {
		void onChange(int from, int to);
	}
}
