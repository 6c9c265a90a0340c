/*
 * Makes a UnityPlayer the activity's only content view in onCreate and quits it in onDestroy,
 * before the superclass teardown runs; subclasses reach the player through mUnityPlayer.
 */
package com.fenrivio.SolitaireLeague;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: it fills the activity, and SolitaireLeague lays its views over it.
 */
public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
