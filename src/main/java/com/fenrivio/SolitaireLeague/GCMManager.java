/*
 * Process-wide singleton that links a GCM registration id to the Kakao push token. register checks
 * the device and manifest, then either asks GCM for an id or, when an id exists but is not marked
 * as sent to the server, passes it to Kakao. unregister reads the current token from the Kakao
 * instance and removes it. A successful Kakao call updates GCMRegistrar's on-server flag and
 * notifies listeners through a Handler. Ids that GCM delivers later reach Kakao through the
 * activity held in leagueActivity, which must be assigned before then.
 */
package com.fenrivio.SolitaireLeague;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**************************************************
 * 카카오 푸시를 등록하기 위해 사용하는 매니저 클래스
 **************************************************/
public class GCMManager {

	/**
	 * Told true after Kakao accepts the token, and false after it is removed or when there was no
	 * token to remove.
	 */
	public interface IStatusListener {
		public void onStatusChanged(boolean registered);

	}

	private static GCMManager instance = null;

	public SolitaireLeague leagueActivity = null; // 메인 액티비티 넣어둠.
	/**
	 * Created lazily on the first addListener, so null means no listener was ever added.
	 */
	private ArrayList<IStatusListener> listeners;

	/**
	 * The lock is taken only while the instance is still null.
	 */
	public static GCMManager getInstance() {
		if (instance == null) {
			synchronized (GCMManager.class) {
				if (instance == null)
					instance = new GCMManager();
			}
		}
		return instance;
	}

	private GCMManager() {
		leagueActivity = null;
	}

	public void addListener(IStatusListener listener) {
		if (listeners == null)
			listeners = new ArrayList<IStatusListener>();
		listeners.add(listener);
	}

	public void removeListener(IStatusListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private void notifyAllListeners(final boolean registered) {
		// Listeners run later on the Looper of the thread that called this method, not inline.
		new Handler().post(new Runnable() {
			public void run() {
				if (listeners != null) {
					for (IStatusListener l : listeners) {
						l.onStatusChanged(registered);
					}
				}
			}
		});
	}

	public void register(final Context context, boolean forceRegister) {
		checkNotNull(GCMUtilities.SENDER_ID, "SENDER_ID");
		// device 에 Google API 가 설치되어 있는지 확인한다. 또한 package, permission 을 확인한다.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);

		String regId = GCMRegistrar.getRegistrationId(context);
		// GCM 에 등록되어 있지 않거나 강제로 재등록을 할 경우, GCM 에 등록한다.
		if (regId.equals("") || forceRegister) {
			GCMRegistrar.register(context, GCMUtilities.SENDER_ID);
		} else {
			// 이미 등록 되어있을경우는 카카오에 regId 가 등록이 되었는지 확인하고, 되지 않았다면 등록한다.
			if (!GCMRegistrar.isRegisteredOnServer(context))
				registerKakaoPush(context, regId);
		}
	}

	public void unregister(final Context context) {
		Kakao kakao = KakaoManager.getKakao(context);
		String regId = kakao.getPushToken();
		unregisterKakaoPush(context, regId);
	}

	// 받은 푸시 등록 ID 를 메인 액티비티에 넘겨 등록하게 한다.
	public void registerKakaoPushOnActivity(final String regId)
	{
		// leagueActivity stays null until the activity assigns itself.
		leagueActivity.registerKakaoPush(regId);
	}
	void registerKakaoPush(final Context context, final String regId) {
		if (!TextUtils.isEmpty(regId)) {
			final Kakao kakao = KakaoManager.getKakao(context);
			try {
				kakao.registerPushToken(regId,
						new KakaoResponseHandler(context) {

					@Override
					protected void onError(int httpStatus,
							int kakaoStatus, JSONObject result) {
					}

					@Override
					protected void onComplete(int httpStatus,
							int kakaoStatus, JSONObject result) {
						if (kakaoStatus == 0) {
							// The flag is set only if the Kakao instance still holds this regId,
							// so a response for a token that was since replaced changes nothing.
							if (regId.equals(kakao.getPushToken())) {
								GCMRegistrar
								.setRegisteredOnServer(context, true);
								notifyAllListeners(true);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void unregisterKakaoPush(final Context context, final String regId) {
		if (!TextUtils.isEmpty(regId)) {
			final Kakao kakao = KakaoManager.getKakao(context);
			kakao.unregisterPushToken(new KakaoResponseHandler(context) {

				@Override
				protected void onError(int httpStatus, int kakaoStatus,
						JSONObject result) {
				}

				@Override
				protected void onComplete(int httpStatus,
						int kakaoStatus, JSONObject result) {
					if (kakaoStatus == 0) {
						GCMRegistrar.setRegisteredOnServer(context, false);
						notifyAllListeners(false);
					}
				}

			});
		} else {
			// With no token there is nothing to remove on the server, so the state is cleared
			// locally and listeners still hear false.
			GCMRegistrar.setRegisteredOnServer(context, false);
			notifyAllListeners(false);
		}
	}

	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name + " is null!!");
		}
	}
}
