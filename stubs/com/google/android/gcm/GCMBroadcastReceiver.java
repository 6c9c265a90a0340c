/*
 * Replacement for the receiver of Google's GCM client library: it hands each intent from GCM to the
 * app's GCM service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		// Starts the service without the wake lock the library's receiver takes first.
		context.startService(intent);
	}

	/** The class name of the service that handles GCM's intents. */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
