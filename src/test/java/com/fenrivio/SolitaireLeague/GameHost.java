/*
 * Base for the Robolectric tests below. start() nulls the static KakaoManager and GCMManager
 * fields, registers a com.google.android.gsf package, builds SolitaireLeague through its whole
 * startup lifecycle, and then clears the log. Later reads therefore see only what the test itself
 * caused. The static readers first idle the main looper and then filter ShadowLog by tag: sent()
 * keeps the UnitySendMessage lines under Unity, and lastKakaoRequest takes the newest line under
 * Kakao. answerScreen plays the part of a screen the game started for a result, so the game's
 * onActivityResult runs with its own request code.
 */
package com.fenrivio.SolitaireLeague;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.kakao.api.Kakao;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Launches SolitaireLeague as Android does and reads what the Unity stand-in and Kakao log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	/**
	 * Kept so that a test can drive later lifecycle steps, such as destroy, on the same activity
	 * that start() built.
	 */
	ActivityController<SolitaireLeague> controller;
	SolitaireLeague game;

	/** A new process's start: the managers' static state is cleared, the device has GCM. */
	SolitaireLeague start() {
		ReflectionHelpers.setStaticField(KakaoManager.class, "kakao", null);
		ReflectionHelpers.setStaticField(GCMManager.class, "instance", null);
		// GCMRegistrar.checkDevice looks this package up and throws IllegalStateException when it
		// is absent, so installing it lets push registration proceed.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
		// setup() runs create, start, postCreate, resume and visible, so all of onCreate's work is
		// finished before the game is returned.
		controller = Robolectric.buildActivity(SolitaireLeague.class).setup();
		game = controller.get();
		// Clearing after setup drops what launching logged, so each test's lists start empty apart
		// from its own calls.
		ShadowLog.clear();
		return game;
	}

	/**
	 * Valid only after start(), because game is null until then.
	 */
	Kakao kakao() {
		return KakaoManager.getKakao(game);
	}

	/** What the game's scripts received, each "target method arg". */
	static List<String> sent() {
		List<String> messages = new ArrayList<String>();
		for (String line : logged("Unity")) {
			if (line.startsWith("UnitySendMessage ")) {
				messages.add(line.substring("UnitySendMessage ".length()));
			}
		}
		return messages;
	}

	static List<String> logged(String tag) {
		// Runs tasks still queued on the main thread first, so lines that they log are included in
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The request that the Kakao stand-in took last. */
	static String lastKakaoRequest() {
		List<String> lines = logged("Kakao");
		// Throws IndexOutOfBoundsException when nothing was logged under Kakao, since the index is
		// then -1.
		return lines.get(lines.size() - 1);
	}

	/** Returns the result of the screen that the game started last, as that screen would. */
	void answerScreen(int resultCode, Intent data) {
		// The shadow removes and returns the oldest pending start-for-result record. With none
		// pending it returns null, and reading .intent then throws NullPointerException.
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		// receiveResult looks up the request code that was used with this intent and passes it to
		// onActivityResult, so the game sees its own code.
		shadowOf(game).receiveResult(screen, resultCode, data);
	}
}
