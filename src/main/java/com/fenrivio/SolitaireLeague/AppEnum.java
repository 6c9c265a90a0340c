/*
 * Kakao client settings and the preference file key; the redirect URI is built from CLIENT_ID
 * once, when the class loads.
 */
package com.fenrivio.SolitaireLeague;

public class AppEnum {
	public static final String PREF_KEY = "solitaireleague.kakao.auth.pref.key";

	public static String CLIENT_ID = "YOUR_KAKAO_CLIENT_ID";
	public static String CLIENT_SECRET = "YOUR_KAKAO_CLIENT_SECRET";
	public static String CLIENT_REDIRECT_URI = "kakao" + CLIENT_ID + "://exec";
}
