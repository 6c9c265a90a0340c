/*
 * Billing stand-in (Google Play's billing service is not reached from here): a purchase of one
 * item. The stand-in has no store key, so its purchases carry no signature.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {
	private final String orderId;
	private final String sku;
	private final String originalJson;

	Purchase(String orderId, String sku, String developerPayload) {
		this.orderId = orderId;
		this.sku = sku;
		// Only three fields, without the store's purchaseToken, purchaseTime and purchaseState.
		Map<String, String> json = new HashMap<String, String>();
		json.put("orderId", orderId);
		json.put("productId", sku);
		json.put("developerPayload", developerPayload);
		originalJson = new JSONObject(json).toString();
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return "";
	}
}
