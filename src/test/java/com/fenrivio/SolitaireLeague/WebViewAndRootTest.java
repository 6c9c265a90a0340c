package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class WebViewAndRootTest extends GameHost {

	@Test
	public void webViewLoadsPlacesShowsAndPassesPageMessages() throws Exception {
		start();
		WebView webView = ReflectionHelpers.getField(game, "mWebView");
		game.updateWebView("http://localhost/first", false, true, 1, 2, 3, 4);
		game.updateWebView("http://localhost/second", false, true, 1, 2, 3, 4);
		assertEquals("http://localhost/first", shadowOf(webView).getLastLoadedUrl());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(Arrays.asList(1, 2, 3, 4),
				Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
		assertEquals(View.VISIBLE, webView.getVisibility());

		game.updateWebView("http://localhost/third", true, false, 1, 2, 3, 4);
		assertEquals("http://localhost/third", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, webView.getVisibility());

		game.makeTransparentWebViewBackground();
		assertEquals(0, shadowOf(webView).getBackgroundColor());

		assertNull(game.pollWebViewMessage());
		Object page = shadowOf(webView).getJavascriptInterface("UnityInterface");
		Method pushMessage = page.getClass().getMethod("pushMessage", String.class);
		pushMessage.setAccessible(true);
		Thread pageThread = new Thread(() -> {
			try {
				pushMessage.invoke(page, "score:10");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		pageThread.start();
		String message = null;
		for (long end = System.currentTimeMillis() + 5000; message == null && System.currentTimeMillis() < end;) {
			message = game.pollWebViewMessage();
		}
		pageThread.join(5000);
		assertEquals("score:10", message);
	}

	@Test
	public void rootedDeviceEndsGame() throws Exception {
		File su = new File(SolitaireLeague.ROOT_PATH + SolitaireLeague.ROOTING_PATH_1);
		su.getParentFile().mkdirs();
		su.createNewFile();
		ShadowLog.clear();
		SolitaireLeague rooted = Robolectric.buildActivity(SolitaireLeague.class).create().get();
		assertEquals(Arrays.asList("quit"), logged("Unity"));

		GCMManager.getInstance().addListener(rooted);
		rooted.IsRootingFlag();
		assertEquals(Arrays.asList("quit", "quit"), logged("Unity"));
		List<GCMManager.IStatusListener> listeners = ReflectionHelpers.getField(GCMManager.getInstance(), "listeners");
		assertFalse(listeners.contains(rooted));
		su.delete();
	}
}
