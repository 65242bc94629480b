/*
 * Stand-in for ShareSDK's entry point (outside code, not served): the SDK needs no set-up here,
 * since OnekeyShare hands the share to Android's own share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
