/*
 * Builds one Kakao client lazily and caches it in a static field, so later calls ignore the
 * context they pass. On creation, tokens are restored from a private preferences file, and a token
 * listener writes them back whenever the client sets new ones.
 */
package com.fenrivio.SolitaireLeague;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kakao.api.Kakao;

/**************************************************
 * 카카오 인스턴스를 얻기 위해 사용하는 매니저 클래스
 **************************************************/
public class KakaoManager {

	private static Kakao kakao;

	public static Kakao getKakao(final Context context) {
		if (kakao != null) {
			return kakao;
		}
		try {
			kakao = new Kakao(context, AppEnum.CLIENT_ID,
					AppEnum.CLIENT_SECRET, AppEnum.CLIENT_REDIRECT_URI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		kakao.setLogLevel(Kakao.LogLevel.Release);

		final SharedPreferences pref = context.getSharedPreferences(AppEnum.PREF_KEY,
				Context.MODE_PRIVATE);
		Kakao.KakaoTokenListener tokenListener;

		tokenListener = new Kakao.KakaoTokenListener() {

			@Override
			public void onSetTokens(String accessToken, String refreshToken) {
				// Both tokens must be non-empty to be stored. If either is empty, both keys are
				// removed, so a half pair is never kept.
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(refreshToken)) {
					pref.edit().putString("access_token", accessToken)
							.putString("refresh_token", refreshToken).commit();
				} else {
					pref.edit().remove("access_token").remove("refresh_token")
							.commit();
				}
			}
		};

		kakao.setTokenListener(tokenListener);

		// These keys match the ones the listener above writes.
		String accessToken = pref.getString("access_token", null);
		String refreshToken = pref.getString("refresh_token", null);
		kakao.setTokens(accessToken, refreshToken);

		return kakao;
	}
}
