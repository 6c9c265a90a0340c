/*
 * Broadcast receiver that makes the GCM library deliver its intents to GCMIntentService.
 */
package com.fenrivio.SolitaireLeague;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
