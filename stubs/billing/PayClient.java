/*
 * Stand-in for the payment provider (Alipay and WeChat Pay) that the Ping screen pays through:
 * a billing service, not rebuilt. It always answers unpaid; only a test's own call to setPaid
 * makes it answer paid.
 */
package billing;

import android.app.Activity;

public class PayClient {

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean paid) {
		PayClient.paid = paid;
	}

	/**
	 * Pays amount for the order through channel ("alipay" or "wechat"); true when paid.
	 */
	public static boolean pay(Activity activity, String channel, String orderId, int amount) {
		return paid;
	}
}
