/*
 * Follows push registration end to end: the game's REGISTER service intent to the GSF package,
 * GCM's REGISTRATION broadcast, the receiver handing the broadcast to GCMIntentService, and
 * finally the Kakao push token and GCMRegistrar's registered-on-server flag. answerFromGcm runs
 * that whole chain synchronously by idling each looper in turn. Listener reports are collected in
 * told in the order they arrive.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GcmPushTest extends GameHost {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One entry per GCMManager listener call, holding the boolean that call reported.
	 */
	final List<Boolean> told = new ArrayList<Boolean>();

	/** The intent that the game asked GCM's service on the device to take last. */
	Intent askedOfGcm() {
		// Takes the oldest recorded startService intent off the shadow's queue, or null when none
		// is left; signInRegistersGcmIdWithKakao relies on that null.
		return shadowOf(app).getNextStartedService();
	}

	/** GCM's answer, broadcast to the app's receiver, which hands it to GCMIntentService. */
	void answerFromGcm(Intent answer) {
		// GCM's broadcasts carry the app's package name as a category, which the receiver's filter
		// matches.
		app.sendBroadcast(answer.addCategory(app.getPackageName()));
		// Robolectric records the receiver's startService instead of running the service, so
		// askedOfGcm then returns the handed-on intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handedOn = askedOfGcm();
		assertEquals(GCMIntentService.class.getName(), handedOn.getComponent().getClassName());
		// The service is built by hand from the recorded intent. startCommand hands the intent to
		// IntentService, which queues it on its own worker looper.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, handedOn).create()
				.startCommand(0, 1).get();
		// mServiceLooper is private to IntentService, so it is read by reflection and idled to run
		// onHandleIntent. The main looper is idled afterwards to run anything the callbacks posted
		// back.
		Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(worker).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInRegistersGcmIdWithKakao() {
		start();
		kakao().setTokens("access-1", "refresh-1");
		game.LoadLocalUserInfo();
		Intent register = askedOfGcm();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(GCMUtilities.SENDER_ID, register.getStringExtra("sender"));

		answerFromGcm(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", kakao().getPushToken());
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// Once the id is stored and flagged as on the server, a second load must not ask GCM
		// again.
		game.LoadLocalUserInfo();
		assertNull(askedOfGcm());
		assertEquals("getPushInfo", lastKakaoRequest());
	}

	@Test
	public void gcmUnregistrationClearsKakaoPushToken() {
		start();
		GCMManager.getInstance().leagueActivity = game;
		GCMManager.getInstance().register(game, false);
		assertEquals("com.google.android.c2dm.intent.REGISTER", askedOfGcm().getAction());
		answerFromGcm(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		// Added only after the first answer, so told holds just the report from the
		// unregistration.
		GCMManager.getInstance().addListener(told::add);

		// With no registration_id but an unregistered extra, GCMBaseIntentService takes its
		// unregister branch and stores an empty id.
		answerFromGcm(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertNull(kakao().getPushToken());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(Arrays.asList(false), told);
	}

	@Test
	public void unregisterWithoutKakaoTokenClearsFlagAtOnce() {
		start();
		// The flag is set by hand and no Kakao tokens exist, so there is no push token to remove
		// on Kakao's side.
		GCMRegistrar.setRegisteredOnServer(app, true);
		GCMManager.getInstance().addListener(told::add);
		GCMManager.getInstance().unregister(game);
		// Runs whatever unregister posted to the main thread before the flag and the listener
		// report are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(Arrays.asList(false), told);
	}
}
