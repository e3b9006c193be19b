/*
 * Stand-in for the Play in-app billing helper: no Play Store is reached on these machines, so it
 * answers unpaid. Setup finishes, the inventory holds nothing, every purchase flow ends with a
 * failure and no purchase, and consuming finds nothing owned.
 */
package fenvedex.tools.weddingcountdown.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private boolean debugLogging;
	private String debugTag = "IabHelper";

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugLogging = enable;
		debugTag = tag;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
				"Setup finished without a Play Store: nothing can be bought"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
				"Inventory refreshed: nothing owned"), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(activity, sku, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		log("No Play Store to buy " + sku);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing unavailable, " + sku + " not bought"), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
				purchase.getSku() + " is not owned"));
	}

	/** Every purchase flow has already ended, so no result is waited for. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** No billing service was bound, so there is nothing to release. */
	public void dispose() {
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(debugTag, message);
		}
	}
}
