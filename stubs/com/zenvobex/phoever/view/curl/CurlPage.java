/*
 * Stand-in for the page of the page-curl renderer (not rebuilt, see CurlView): holds the bitmaps
 * of the page's two sides.
 */
package com.zenvobex.phoever.view.curl;

import android.graphics.Bitmap;

public class CurlPage {

	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	private Bitmap front, back;

	public void setTexture(Bitmap texture, int side) {
		if (side == SIDE_FRONT) {
			front = texture;
		} else if (side == SIDE_BACK) {
			back = texture;
		}
	}

	Bitmap getTexture(int side) {
		return side == SIDE_FRONT ? front : back;
	}
}
