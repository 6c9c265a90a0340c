/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It shows nothing and runs no
 * game: it logs each message that the Android side sends to the game's scripts, and its quit.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";

	public UnityPlayer(ContextWrapper activity) {
		super(activity);
	}

	/**
	 * Only logs, unlike Unity, which calls the named method on the named GameObject.
	 */
	public static void UnitySendMessage(String target, String method, String arg) {
		Log.i(TAG, "UnitySendMessage " + target + " " + method + " " + arg);
	}

	public void quit() {
		Log.i(TAG, "quit");
	}
}
