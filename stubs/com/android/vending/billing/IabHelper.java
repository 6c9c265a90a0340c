/*
 * Billing stand-in: Google Play's billing service is not rebuilt here. It answers unpaid: the
 * store's purchase screen returns no purchase, and nothing is owned. Only a test's own call to
 * setPaid makes the store pay.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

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

	/** The action of the store's purchase screen. */
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
	private static final String TAG = "IabHelper";

	/** What the store's account owns, by sku: the same for every helper. */
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static boolean paid;
	private static int orders;

	private boolean debugLogging;
	private boolean disposed;
	private int requestCode;
	private String sku;
	private String payload;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * Both arguments are ignored; the sample's IabHelper keeps the public key to verify each
	 * purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests alone: whether the store's purchase screen takes payment. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Calls the listener at once with success, whereas the sample binds to Google Play's billing
	 * service and answers after connecting.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
				new Inventory(owned));
	}

	/** Starts the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		checkNotDisposed();
		this.sku = sku;
		this.requestCode = requestCode;
		this.payload = payload;
		purchaseListener = listener;
		log("Launching purchase flow for " + sku);
		// Starts an activity for this action, whereas the sample starts the PendingIntent that
		// Google Play returns for the sku.
		activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), requestCode);
	}

	/** False for a result that is not the purchase screen's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != this.requestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// data is never read here; the sample reports a null data intent as a failure.
		if (resultCode != Activity.RESULT_OK || !paid) {
			log("Purchase of " + sku + " not paid");
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid."), null);
			return true;
		}
		Purchase purchase = new Purchase("order." + (++orders), sku, payload);
		owned.put(sku, purchase);
		log("Purchase of " + sku + " paid");
		listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkNotDisposed();
		boolean wasOwned = owned.remove(purchase.getSku()) != null;
		log("Consumed " + purchase.getSku() + ": " + wasOwned);
		listener.onConsumeFinished(purchase, new IabResult(wasOwned,
				wasOwned ? "Successful consume of " + purchase.getSku() : "Item not owned."));
	}

	public void dispose() {
		log("Disposing.");
		disposed = true;
		purchaseListener = null;
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
