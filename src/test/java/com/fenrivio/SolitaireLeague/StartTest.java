/*
 * Checks the view tree that start() builds: the UnityPlayer is the content frame's first child,
 * and the second child is a container whose first view is a hidden WebView with a UnityInterface
 * JavaScript bridge. Destroying the activity must log only quit under the Unity tag.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends GameHost {

	@Test
	public void startLaysHiddenWebViewOverUnityPlayerAndDestroyQuitsIt() {
		start();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertEquals(View.GONE, webView.getVisibility());
		assertNotNull(shadowOf(webView).getJavascriptInterface("UnityInterface"));

		controller.destroy();
		assertEquals(Arrays.asList("quit"), logged("Unity"));
	}
}
