/*
 * Service that receives GCM callbacks. A new registration id is posted through a Handler to
 * GCMManager, which hands it to the main activity. An unregistration goes straight to GCMManager
 * to drop the Kakao push token. Incoming messages are only read when they carry a "message" extra.
 */
package com.fenrivio.SolitaireLeague;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService {
	private Handler handler = new Handler();

	public GCMIntentService() {
		super(GCMUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {

		// The handler was created with the service on the main thread, so the activity call runs
		// there rather than on the intent worker thread.
		handler.post(new Runnable() {
			public void run() {
				GCMManager.getInstance().registerKakaoPushOnActivity(registrationId);
			}
		});
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMManager.getInstance().unregisterKakaoPush(context, registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, final Intent intent) {
		String message = intent.getStringExtra(GCMUtilities.EXTRA_MESSAGE);
		if (message != null) {
			Bundle bundle = intent.getExtras();
			Set<String> keys = bundle.keySet();
			
			for(String s : keys)
			{
			}
			
		
		}
	}
}
