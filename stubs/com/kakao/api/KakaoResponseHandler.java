/*
 * Stand-in for the Kakao SDK's response handler (Kakao's sign-in and social service is not
 * reached from here). Kakao answers each request through one of these: kakaoStatus 0 is success.
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {

	public KakaoResponseHandler(Context context) {
	}

	/** Called when a request starts, before its answer. */
	public void onStart() {
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
