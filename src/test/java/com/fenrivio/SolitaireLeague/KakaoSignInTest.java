/*
 * Tests Kakao sign-in as the IntroMode and KakaoManager scripts see it. KakaoLoginCheck reports
 * AutoLogin from saved tokens, and Kakao's error statuses become intro messages. The login
 * screen's result saves the tokens, and a saved sign-in loads the user, then the friends, then
 * starts GCM registration. Logout, leaving and blocking each remove the saved tokens. Tokens are
 * read from the app's private SharedPreferences named AppEnum.PREF_KEY, which a test can fill
 * before start() to act as an earlier run.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kakao.api.Kakao;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KakaoSignInTest extends GameHost {

	static SharedPreferences tokens() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppEnum.PREF_KEY, Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartIsNotSignedIn() {
		// With no saved tokens, the check reports AutoLogin false and nothing else.
		start().KakaoLoginCheck();
		assertEquals(Arrays.asList("IntroMode AutoLogin false"), sent());
	}

	@Test
	public void loginCheckErrorsReachIntro() {
		start();
		// Status -500 on the check adds KakaoLoginError after the AutoLogin false report.
		kakao().setNextStatus(-500);
		game.KakaoLoginCheck();
		assertEquals(Arrays.asList("IntroMode AutoLogin false", "IntroMode KakaoLoginError "), sent());

		// start() clears the log again, so the next list holds only what the second check, with
		// status -11, sent.
		start();
		kakao().setNextStatus(-11);
		game.KakaoLoginCheck();
		assertEquals(Arrays.asList("IntroMode AutoLogin false", "IntroMode KakaoLoginError ",
				"IntroMode KakaoDeativeUserError "), sent());
	}

	@Test
	public void signInSavesTokensAndLoadsUser() {
		start().KakaoLoginCheck();
		// The first click's screen is cancelled, so no token is saved and nothing beyond the
		// earlier AutoLogin false is sent.
		game.KakaoLoginBtnClick();
		answerScreen(Activity.RESULT_CANCELED, null);
		assertFalse(tokens().contains("access_token"));
		assertEquals(Arrays.asList("IntroMode AutoLogin false"), sent());

		// The cancelled screen's record was consumed, so answerScreen now answers this second
		// click's screen.
		game.KakaoLoginBtnClick();
		answerScreen(Activity.RESULT_OK, new Intent().putExtra(Kakao.EXTRA_ACCESS_TOKEN, "access-1")
				.putExtra(Kakao.EXTRA_REFRESH_TOKEN, "refresh-1"));
		assertEquals("access-1", tokens().getString("access_token", null));
		assertEquals("IntroMode KakaoLoginComplete ", sent().get(1));
		assertTrue(sent().contains("KakaoManager GetAccessToken refresh-1"));
	}

	@Test
	public void laterStartLoadsUserAndFriendsThenRegistersPush() throws Exception {
		// commit writes synchronously, so the tokens are saved before start() builds the game, as
		// after an earlier run.
		tokens().edit().putString("access_token", "access-1").putString("refresh_token", "refresh-1").commit();
		start();
		JSONObject user = new JSONObject().put("user_id", "7").put("nickname", "Kim");
		JSONArray friends = new JSONArray().put(new JSONObject().put("user_id", "8"));
		JSONArray appFriends = new JSONArray().put(new JSONObject().put("user_id", "9"));
		// Set after start() because start() replaces the Kakao object, which would drop any
		// answers set on the old one.
		kakao().setLocalUser(user);
		kakao().setFriends(friends, appFriends);

		game.KakaoLoginCheck();
		// The exact order is checked, including the repeated LoadingKakaoLocalUserInfo and
		// KakaoLoginComplete, so any change in call order fails here.
		assertEquals(Arrays.asList("IntroMode AutoLogin true", "IntroMode KakaoLoginComplete ",
				"IntroMode LoadingKakaoLocalUserInfo ", "IntroMode LoadingKakaoLocalUserInfo ",
				"IntroMode KakaoLoginComplete ", "KakaoManager GetLocalUserInfo " + user,
				"KakaoManager GetAccessToken refresh-1", "IntroMode LoadingKakaoFriendList ",
				"KakaoManager GetFriendList " + friends, "KakaoManager GetAppFriendList " + appFriends), sent());
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
	}

	@Test
	public void friendsReplyWithOneListSendsBoth() throws Exception {
		tokens().edit().putString("access_token", "access-1").putString("refresh_token", "refresh-1").commit();
		start();
		JSONArray friends = new JSONArray().put(new JSONObject().put("user_id", "8"));
		// With a null app-friends list, both lists must still be sent, the app list as the empty
		// JSON array [].
		kakao().setFriends(friends, null);
		game.KakaoLoginCheck();
		assertTrue(sent().containsAll(Arrays.asList("KakaoManager GetFriendList " + friends,
				"KakaoManager GetAppFriendList []")));
	}

	@Test
	public void logoutRemovesTokens() {
		start();
		kakao().setTokens("access-1", "refresh-1");
		game.KakaoLogoutBtnClick();
		assertEquals(Arrays.asList("KakaoManager KakaoLogOutComplete "), sent());
		assertNull(tokens().getString("access_token", null));
	}

	@Test
	public void leavingOrBlockedUserUnregisters() {
		start();
		kakao().setTokens("access-1", "refresh-1");
		game.KakaoGameLeaveBtnClick();
		assertEquals(Arrays.asList("KakaoManager KakaoGameLeaveComplete "), sent());
		assertFalse(tokens().contains("access_token"));

		// New tokens give blocking a signed-in user. The unchanged single-message list shows that
		// blocking sends no message of its own.
		kakao().setTokens("access-2", "refresh-2");
		game.KakaoGameBlockUser();
		assertEquals(Arrays.asList("KakaoManager KakaoGameLeaveComplete "), sent());
		assertFalse(tokens().contains("refresh_token"));
	}
}
