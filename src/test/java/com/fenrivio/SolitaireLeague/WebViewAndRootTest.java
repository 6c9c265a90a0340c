/*
 * Tests the WebView overlay and the rooted-device check. updateWebView loads, places and shows the
 * view according to its flags and four margins, and pollWebViewMessage returns the strings the
 * page pushed through the UnityInterface bridge. When any path in RootFilesPath exists, the game
 * finishes itself: during onCreate, or later through IsRootingFlag, which also removes it from
 * GCMManager's listeners.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class WebViewAndRootTest extends GameHost {

	@Test
	public void webViewLoadsPlacesShowsAndPassesPageMessages() throws Exception {
		start();
		WebView webView = ReflectionHelpers.getField(game, "mWebView");
		game.updateWebView("http://localhost/first", false, true, 1, 2, 3, 4);
		// With the first flag false, this second call does not load its URL, so the last loaded
		// URL stays at first.
		game.updateWebView("http://localhost/second", false, true, 1, 2, 3, 4);
		assertEquals("http://localhost/first", shadowOf(webView).getLastLoadedUrl());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// The four trailing ints become the left, top, right and bottom margins, in that order.
		assertEquals(Arrays.asList(1, 2, 3, 4),
				Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
		assertEquals(View.VISIBLE, webView.getVisibility());

		// With the first flag true the new URL loads, and the second flag false hides the view.
		game.updateWebView("http://localhost/third", true, false, 1, 2, 3, 4);
		assertEquals("http://localhost/third", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, webView.getVisibility());

		game.makeTransparentWebViewBackground();
		// 0 is a fully transparent colour.
		assertEquals(0, shadowOf(webView).getBackgroundColor());

		// An empty queue gives null rather than throwing.
		assertNull(game.pollWebViewMessage());
		Object page = shadowOf(webView).getJavascriptInterface("UnityInterface");
		// The bridge's class need not be public, so setAccessible lets reflection call
		// pushMessage.
		Method pushMessage = page.getClass().getMethod("pushMessage", String.class);
		pushMessage.setAccessible(true);
		// The message is pushed from a thread other than the test's, so the queue is tested across
		// threads.
		Thread pageThread = new Thread(() -> {
			try {
				pushMessage.invoke(page, "score:10");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		pageThread.start();
		String message = null;
		// Busy-polls for at most 5000 ms. On timeout, message stays null and the assertion below
		// fails.
		for (long end = System.currentTimeMillis() + 5000; message == null && System.currentTimeMillis() < end;) {
			message = game.pollWebViewMessage();
		}
		pageThread.join(5000);
		assertEquals("score:10", message);
	}

	@Test
	public void rootedDeviceEndsGame() throws Exception {
		// The temporary file gives the root check a path that exists.
		File su = File.createTempFile("su-", null);
		// Cleared by hand because this part builds the activity itself instead of through start().
		ShadowLog.clear();
		ActivityController<SolitaireLeague> rooted = Robolectric.buildActivity(SolitaireLeague.class);
		// Replaced before create(), so the check in onCreate sees only the temporary file and
		// finishes the activity.
		rooted.get().RootFilesPath = new String[] { su.getPath() };
		rooted.create();
		assertTrue(rooted.get().isFinishing());
		// Even a finished activity quits the player on destroy, and that is the only Unity-tagged
		// line.
		rooted.destroy();
		assertEquals(Arrays.asList("quit"), logged("Unity"));

		// Second case: a normally started game whose paths are changed afterwards, checked through
		// IsRootingFlag.
		start().RootFilesPath = new String[] { su.getPath() };
		GCMManager.getInstance().addListener(game);
		game.IsRootingFlag();
		assertTrue(game.isFinishing());
		// listeners is private, so it is read by reflection to show that the rooted game removed
		// itself.
		List<GCMManager.IStatusListener> listeners = ReflectionHelpers.getField(GCMManager.getInstance(), "listeners");
		assertFalse(listeners.contains(game));
		su.delete();
	}
}
