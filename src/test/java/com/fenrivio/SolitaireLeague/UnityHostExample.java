/*
 * Builds SolitaireLeague without the static resets that GameHost.start() does, then calls
 * KakaoLoginCheck and prints each Unity-tagged log line that starts with UnitySendMessage. Nothing
 * is asserted, so it passes unless a call throws. The log is read without idling the main looper
 * first, unlike GameHost.logged, so work still queued there is not printed.
 */
package com.fenrivio.SolitaireLeague;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The hosts' part, not a test: Android launches SolitaireLeague, the game's intro calls
 * KakaoLoginCheck first, and each message that the Unity stand-in received is printed.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		SolitaireLeague game = Robolectric.buildActivity(SolitaireLeague.class).setup().get();
		game.KakaoLoginCheck();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage")) {
				System.out.println(item.msg);
			}
		}
	}
}
