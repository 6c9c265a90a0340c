/*
 * Stand-in for the Kakao SDK's client: Kakao's sign-in and social service is not reached from
 * here. It keeps the client's state itself (the tokens, the push token) and answers each request
 * from the data that a test or a run sets on it (the signed-in user, the friends and the app
 * friends), writing one log line per request that names the request and its arguments.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kakao {

	public enum LogLevel {
		Debug, Release
	}

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	/** Answers a request that needs a signed-in user when nobody is signed in. */
	public static final int STATUS_NOT_SIGNED_IN = -400;
	/** Answers a message to someone who is not among the friends. */
	public static final int STATUS_NOT_A_FRIEND = -404;
	/** The request code of Kakao's sign-in screen. */
	public static final int LOGIN_REQUEST_CODE = 0x4b4c;
	/** The action of Kakao's sign-in screen; its result carries these two extras. */
	public static final String LOGIN_ACTION = "com.kakao.api.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_REFRESH_TOKEN = "refresh_token";

	private static final String TAG = "Kakao";
	static LogLevel logLevel = LogLevel.Debug;

	private final String clientId;
	private final String redirectUri;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;
	private String pushToken;
	private JSONObject localUser = new JSONObject();
	private JSONArray friends = new JSONArray();
	private JSONArray appFriends = new JSONArray();
	private int nextStatus;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	public void setTokenListener(KakaoTokenListener listener) {
		tokenListener = listener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		if (tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
	}

	public boolean hasTokens() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
	}

	/** The user that localUser answers with while signed in. */
	public void setLocalUser(JSONObject user) {
		localUser = user;
	}

	/** The friends that friends answers with; messages go only to them. */
	public void setFriends(JSONArray friends, JSONArray appFriends) {
		this.friends = friends;
		this.appFriends = appFriends;
	}

	/** The next request is answered with this status, as an error unless it is 0. */
	public void setNextStatus(int kakaoStatus) {
		nextStatus = kakaoStatus;
	}

	/** Starts Kakao's sign-in screen; its result comes back through onActivityResult. */
	public void login(Activity activity, KakaoResponseHandler handler) {
		Log.i(TAG, "login " + clientId + " " + redirectUri);
		handler.onStart();
		activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("client_id", clientId)
				.putExtra("redirect_uri", redirectUri), LOGIN_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			KakaoResponseHandler handler) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return;
		}
		String access = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
		String refresh = data == null ? null : data.getStringExtra(EXTRA_REFRESH_TOKEN);
		if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(access)
				&& !TextUtils.isEmpty(refresh)) {
			setTokens(access, refresh);
			complete(handler, new JSONObject());
		} else {
			fail(handler, STATUS_NOT_SIGNED_IN);
		}
	}

	public void localUser(KakaoResponseHandler handler) {
		if (beginSignedIn(handler, "localUser")) {
			complete(handler, localUser);
		}
	}

	public void friends(KakaoResponseHandler handler) {
		if (beginSignedIn(handler, "friends")) {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("app_friends_info", appFriends);
			result.put("friends_info", friends);
			complete(handler, new JSONObject(result));
		}
	}

	public void logout(KakaoResponseHandler handler) {
		if (begin(handler, "logout")) {
			setTokens(null, null);
			complete(handler, new JSONObject());
		}
	}

	public void unregister(KakaoResponseHandler handler) {
		if (begin(handler, "unregister")) {
			setTokens(null, null);
			complete(handler, new JSONObject());
		}
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId,
			boolean flag, String message, List<Map<String, String>> metaInfo) {
		send(handler, "sendMessage " + receiverId + " " + flag + " " + message + " " + metaInfo,
				receiverId);
	}

	public void sendPushMessage(String receiverId, String message, String json,
			KakaoResponseHandler handler) {
		send(handler, "sendPushMessage " + receiverId + " " + message + " " + json, receiverId);
	}

	public void sendPaymentInfo(KakaoResponseHandler handler, String store, float price,
			String currency) {
		if (beginSignedIn(handler, "sendPaymentInfo " + store + " " + price + " " + currency)) {
			complete(handler, new JSONObject());
		}
	}

	public void registerPushToken(String regId, KakaoResponseHandler handler) {
		if (begin(handler, "registerPushToken " + regId)) {
			pushToken = regId;
			complete(handler, new JSONObject());
		}
	}

	public String getPushToken() {
		return pushToken;
	}

	public void unregisterPushToken(KakaoResponseHandler handler) {
		if (begin(handler, "unregisterPushToken")) {
			pushToken = null;
			complete(handler, new JSONObject());
		}
	}

	public void getPushInfo(KakaoResponseHandler handler) {
		if (begin(handler, "getPushInfo")) {
			Map<String, Object> result = new HashMap<String, Object>();
			if (pushToken != null) {
				result.put("push_token", pushToken);
			}
			result.put("need_reg", pushToken == null);
			complete(handler, new JSONObject(result));
		}
	}

	private void send(KakaoResponseHandler handler, String request, String receiverId) {
		if (beginSignedIn(handler, request)) {
			if (isFriend(receiverId)) {
				complete(handler, new JSONObject());
			} else {
				fail(handler, STATUS_NOT_A_FRIEND);
			}
		}
	}

	private boolean isFriend(String userId) {
		for (JSONArray list : new JSONArray[] { friends, appFriends }) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject friend = list.optJSONObject(i);
				if (friend != null && friend.optString("user_id").equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Logs and starts a request: false when it has been answered with the status a test set. */
	private boolean begin(KakaoResponseHandler handler, String request) {
		Log.i(TAG, request);
		handler.onStart();
		int status = nextStatus;
		nextStatus = 0;
		if (status != 0) {
			fail(handler, status);
			return false;
		}
		return true;
	}

	private boolean beginSignedIn(KakaoResponseHandler handler, String request) {
		if (!begin(handler, request)) {
			return false;
		}
		if (!hasTokens()) {
			fail(handler, STATUS_NOT_SIGNED_IN);
			return false;
		}
		return true;
	}

	/**
	 * The HTTP status is always 200 in this stub, where the SDK passes on the status its server
	 * answered with.
	 */
	private static void complete(KakaoResponseHandler handler, JSONObject result) {
		handler.onComplete(200, 0, result);
	}

	/**
	 * The HTTP status is always 400 here and the body holds only the Kakao status, where the SDK
	 * passes on its server's own answer.
	 */
	private static void fail(KakaoResponseHandler handler, int kakaoStatus) {
		handler.onError(400, kakaoStatus,
				new JSONObject(Collections.singletonMap("status", kakaoStatus)));
	}
}
