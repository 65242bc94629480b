/*
 * Stand-in for ShareSDK's one-key share panel (outside code, not served): keeps what the caller
 * sets and show() hands the title, text and link to Android's own share sheet. It reports a share
 * as completed (LocalStore "success" = 1, read by the order screen) when an app is picked there.
 */
package cn.sharesdk.onekeyshare;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Build;

import frame.util.LocalStore;

public class OnekeyShare {

	/** The application that the share sheet's pick receiver is registered on. */
	private static Context registeredOn;

	private String title, titleUrl, text, url;

	/** Single sign-on is a service of the SDK's platforms; the share sheet has none. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The share sheet shares text only. */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** A comment is a platform's field; the share sheet has none. */
	public void setComment(String comment) {
	}

	/** The site name and address are a platform's fields; the share sheet has none. */
	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + (url != null ? url : titleUrl));
		Intent chooser = Build.VERSION.SDK_INT >= 22 ? Intent.createChooser(intent, title, picked(context))
				: Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** The share sheet sends this when the user picks an app; backing out sends nothing. */
	private static IntentSender picked(Context context) {
		Context app = context.getApplicationContext();
		String action = app.getPackageName() + ".SHARE_PICKED";
		if (registeredOn != app) {
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					LocalStore.putInt("success", 1);
				}
			};
			if (Build.VERSION.SDK_INT >= 33) {
				app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(receiver, new IntentFilter(action));
			}
			registeredOn = app;
		}
		Intent shared = new Intent(action).setPackage(app.getPackageName());
		return PendingIntent.getBroadcast(app, 0, shared, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
	}
}
