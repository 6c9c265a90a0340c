/*
 * Hosts the Unity player and connects it to device checks, in-app billing, the Kakao SDK, GCM push
 * and an overlay WebView, sending every result back to Unity through UnitySendMessage calls that
 * run on the UI thread. onCreate refuses to start on a device that looks rooted; otherwise it
 * builds the shared friend lists, the message metadata and a hidden WebView. Unity drives
 * everything else: OnGkeySetting must run before any OnBuy call, and KakaoLoginCheck starts a
 * chain that loads the user, then the friends, then push registration. The price of the last
 * consumed jewel purchase is kept in a field for SendPaymentInfo, and WebView messages pass from
 * JavaScript to Unity through a hand-off queue.
 */
package com.fenrivio.SolitaireLeague;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.google.android.gcm.GCMRegistrar;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.api.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolitaireLeague extends UnityPlayerActivity implements GCMManager.IStatusListener
{
	/**
	 * Last margins applied to the WebView. updateWebView compares against them so the layout is
	 * rebuilt only when a value changes; because they start at zero, a first call with all-zero
	 * margins changes nothing.
	 */
	private int mLeftMargin;
	private int mTopMargin;
	private int mRightMargin;
	private int mBottomMargin;
	
	static public final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
	/**
	 * Paths checked by checkRootingFiles; a hit on any one of them counts as a rooted device.
	 */
	public String[] RootFilesPath = {ROOTING_PATH_1, ROOTING_PATH_2, ROOTING_PATH_3, ROOTING_PATH_4};
	
	private Kakao kakao;
	private KakaoResponseHandler loginResponseHandler;
	
	private ArrayList<JSONObject> friends;
	private ArrayList<JSONObject> appFriends;

	/**
	 * Message metadata handed to kakao.sendMessage: one map per OS with the keys "os" and
	 * "executeurl", the latter left empty.
	 */
	private ArrayList<Map<String, String>> metaInfo;
	
	private JSInterface mJSInterface;

	private WebView mWebView;
	private ProgressBar mProgress;
	
	/**
	 * Stays false until the first non-null URL is loaded, which lets updateWebView load that first
	 * URL even when loadRequest is false.
	 */
	private boolean mInitialLoad;
	/**
	 * Price of the most recently consumed jewel purchase, set in onConsumeFinished and reported by
	 * SendPaymentInfo. It stays 0 until a consumption succeeds and keeps its old value for an
	 * unrecognised SKU.
	 */
	private float jewelPrice = 0.0f;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {	
    	super.onCreate(savedInstanceState);
    	boolean rooting = false;

    	// Only whether exec throws matters: if the process starts at all, the device counts as
    	// rooted; its output and exit code are never read.
    	try {
    	    Runtime.getRuntime().exec("su");
    	    rooting = true;
    	} catch(Exception e) {
    	// 아무일 없음.
    	}
    	// The file check runs only when starting su failed, so one positive check is enough.
    	if(rooting == false){
    		rooting = checkRootingFiles( createFiles( RootFilesPath ));
    	}
    	// On a rooted device the activity detaches from GCMManager and finishes before any Kakao,
    	// metadata or WebView setup, so those fields stay null for the rest of its life.
    	if(rooting == true){
    		GCMManager.getInstance().removeListener(this);
    		finish();
    		return;
    	}

		// Both friend lists start empty here; GetFriends clears and refills them on each friend
		// query.
		kakao = KakaoManager.getKakao(this);
		appFriends = new ArrayList<JSONObject>();
		friends = new ArrayList<JSONObject>();

		metaInfo 			= new ArrayList<Map<String, String>>();

        Map<String, String> metaInfoAndroid = new HashMap<String, String>();
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("executeurl", "");
        metaInfo.add(metaInfoAndroid);

        Map<String, String> metaInfoIos = new HashMap<String, String>();
        metaInfoIos.put("os", "ios");
        metaInfoIos.put("executeurl", "");
        metaInfo.add(metaInfoIos);

        // The WebView is built last and starts hidden; updateWebView shows it later.
        webViewCreate();
    }
    
	/**
	 * Repeats the root check from onCreate for calls made after startup and finishes the activity
	 * on a hit; nothing follows in this method, so no early return is needed. Keep both copies of
	 * the test in step.
	 */
	public void IsRootingFlag(){
		boolean rooting = false;
    	try {
    	    Runtime.getRuntime().exec("su");
    	    rooting = true;
    	} catch(Exception e) {
    	// 아무일 없음.
    	}
    	if(rooting == false){
    		rooting = checkRootingFiles( createFiles( RootFilesPath ));
    	}
    	if(rooting == true){
    		GCMManager.getInstance().removeListener(this);
    		finish();
    	}
	}
    
    /**
     * Wraps each path in a File in the same order; an empty input gives an empty array.
     */
    private File[] createFiles( String[] sfiles) {
    	File[] rootingFiles = new File[sfiles.length];
    	for(int i = 0; i < sfiles.length; i++){
    		rootingFiles[i] = new File(sfiles[i]);
    	}
        return rootingFiles;
    }
    
    /**
     * Returns true as soon as one path exists and is a regular file. A path that exists as a
     * directory does not count because isFile is required, and an empty argument list returns
     * false.
     */
    private boolean checkRootingFiles(File... file) {
    	boolean result = false;
        for (File f : file) {
            if (f != null && f.exists() && f.isFile()) {
                result = true;
                break;
            } else {
                result = false;
            }
        }

        return result;
    }
    
    //인앱결제 시작////////////

    IabHelper mHelper;

    /**
     * Passed to launchPurchaseFlow and matched again by mHelper.handleActivityResult in
     * onActivityResult.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase dialog

    static final String JEWEL_001 = "com.imcgames.solitaireleague.jewel.001";
    static final String JEWEL_002 = "com.imcgames.solitaireleague.jewel.002";
    static final String JEWEL_003 = "com.imcgames.solitaireleague.jewel.003";
    static final String JEWEL_004 = "com.imcgames.solitaireleague.jewel.004";
    
    /**
     * Called by the inventory and purchase listeners before a purchase is consumed; a false result
     * makes them skip consumption.
     */
    boolean verifyDeveloperPayload(Purchase p) {
    	return true;
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after billing setup succeeds and consumes at most one owned jewel SKU per query,
        // tried in the order 001, 002, 003, 004. For example, owning both 002 and 004 consumes
        // only 002 now. Each consumption ends in onConsumeFinished, which reports the jewels to
        // Unity, so purchases left unconsumed earlier are delivered at the next setup. A failed
        // query does nothing.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if (result.isFailure() == false) {
            	Purchase risaItckts001Purchase = inventory.getPurchase(JEWEL_001);
            	if (risaItckts001Purchase != null && verifyDeveloperPayload(risaItckts001Purchase)) {
            		mHelper.consumeAsync(inventory.getPurchase(JEWEL_001), mConsumeFinishedListener);
            	} else {
            		Purchase risaItckts005Purchase = inventory.getPurchase(JEWEL_002);
                	if (risaItckts005Purchase != null && verifyDeveloperPayload(risaItckts005Purchase)) {
                		mHelper.consumeAsync(inventory.getPurchase(JEWEL_002), mConsumeFinishedListener);
    				} else {
    					Purchase risaItckts020Purchase = inventory.getPurchase(JEWEL_003);
        	        				           
        	            if (risaItckts020Purchase != null && verifyDeveloperPayload(risaItckts020Purchase)) {
        	               	mHelper.consumeAsync(inventory.getPurchase(JEWEL_003), mConsumeFinishedListener);
        	            } else {
        	            	Purchase risaItckts020NightPurchase = inventory.getPurchase(JEWEL_004);
        	    	        				           
        	    	        if (risaItckts020NightPurchase != null && verifyDeveloperPayload(risaItckts020NightPurchase)) {
        	    	        	mHelper.consumeAsync(inventory.getPurchase(JEWEL_004), mConsumeFinishedListener);
        	    	        }
        	            }
    				}
            	}
            }
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failed or rejected purchases return silently, so Unity gets no callback for them. A
        // recognised SKU is consumed, and only the consume callback notifies Unity; an unknown SKU
        // is neither consumed nor reported.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {             
            		return;
            }
            
            if (!verifyDeveloperPayload(purchase)) {

        		return;
            }
            
            if(purchase.getSku().equals(JEWEL_001)){
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }else if(purchase.getSku().equals(JEWEL_002)){
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }else if(purchase.getSku().equals(JEWEL_003)){
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if(purchase.getSku().equals(JEWEL_004)){
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Maps the consumed SKU to a jewel count and a price. For example, JEWEL_002 gives
        // jewelCount 65 and stores jewelPrice 5500, then Unity's IabManager receives the order id,
        // purchase JSON, signature and count joined by '^'. A failed consumption sends nothing; an
        // unrecognised SKU still sends, with count 0.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	int jewelCount = 0;
            	
            	if(purchase.getSku().equals(JEWEL_001)){
            		jewelCount = 10;
            		jewelPrice = 1100.0f;
            	} else if(purchase.getSku().equals(JEWEL_002)){
            		jewelCount = 65;
            		jewelPrice = 5500.0f;
            	} else if(purchase.getSku().equals(JEWEL_003)){
            		jewelCount = 500;
            		jewelPrice = 33000.0f;
            	} else if(purchase.getSku().equals(JEWEL_004)){
            		jewelCount = 140;
            		jewelPrice = 31000.0f;
            	}

                UnitySendMessage("IabManager", "OnJewelIabSuccess", purchase.getOrderId() + "^" + purchase.getOriginalJson() + "^" + purchase.getSignature() + "^" + jewelCount);
            }
        }
    };

    /**
     * Requires OnGkeySetting to have created mHelper first. The result arrives in
     * mPurchaseFinishedListener through onActivityResult, and the three methods below do the same
     * for the other SKUs with an empty payload.
     */
    public void OnBuyJewelCount10(){
    	String payload = "";

        mHelper.launchPurchaseFlow(this, JEWEL_001, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    public void OnBuyJewelCount65(){
    	String payload = "";

    	mHelper.launchPurchaseFlow(this, JEWEL_002, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    public void OnBuyJewelCount500(){
    	String payload = "";

    	mHelper.launchPurchaseFlow(this, JEWEL_003, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    public void OnBuyJewelCount140(){
    	String payload = "";

    	mHelper.launchPurchaseFlow(this, JEWEL_004, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    /**
     * Creates the billing helper from the key passed in gData and starts asynchronous setup; once
     * setup succeeds, the owned inventory is queried so pending jewel purchases get consumed. A
     * key containing the sample placeholder, or a package name starting with com.example, throws
     * instead.
     */
    public void OnGkeySetting(String gData){		
		// Some sanity checks to see if the developer (that's you!) really followed the
        // instructions to run this sample (don't put these checks on your app!)
        if (gData.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
	
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, gData);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

  //강제종료 후 
    @Override
    protected void onDestroy() {    	
    	// The listener is removed before the activity is torn down. The helper is disposed and
    	// cleared, so a late onActivityResult falls through to super.
    	GCMManager.getInstance().removeListener(this);
    	super.onDestroy();
        
        // very important:
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Asks Kakao for the stored push info and re-registers with GCM, forcing a fresh registration
     * when the server reports need_reg or its token differs from the local one. For example, a
     * server token that does not match kakao.getPushToken() sets force to true. Errors and
     * non-zero statuses leave registration alone.
     */
    private void getPushInfo() {
        kakao.getPushInfo(new KakaoResponseHandler(this) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                if (kakaoStatus == 0) {
                    String pushToken = result.optString("push_token");
                    String currentPushToken = kakao.getPushToken();
                    boolean force = result.optBoolean("need_reg", false);
                    if (!pushToken.equals(currentPushToken)) {
                        force = true;
                    }
                    register(force);
                }
            }
        });
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Kakao sees every result first, with the current loginResponseHandler. The billing helper
        // then claims its own request codes, and super runs when there is no helper or the helper
        // did not handle the result.
        kakao.onActivityResult(requestCode, resultCode, data, this, loginResponseHandler);
        // Pass on the activity result to the helper for handling
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
    /**
     * Uses loginResponseHandler as last assigned by LoadLocalUserInfo or KakaoLoginCheck; before
     * either runs, it is null.
     */
    public void KakaoLoginBtnClick() {
            	runOnUiThread(new Runnable() { 
                    public void run() { 
                    	kakao.login(SolitaireLeague.this, loginResponseHandler);
                    } 
                }); 
    }
    
    /**
     * Unity's KakaoManager hears only of a successful logout; errors are dropped.
     */
    public void KakaoLogoutBtnClick() {
                	runOnUiThread(new Runnable() { 
                        public void run() { 
                        	kakao.logout(new KakaoResponseHandler(SolitaireLeague.this) {									
								@Override
								public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
		    						// error
		    					}

		    					@Override
		    					public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
		    						UnitySendMessage("KakaoManager", "KakaoLogOutComplete", "");
		    					}
							});
                        } 
                    }); 
    }
    
    /**
     * Success is reported to KakaoManager as KakaoGameLeaveComplete; errors are dropped.
     */
    public void KakaoGameLeaveBtnClick() {
    	runOnUiThread(new Runnable() { 
            public void run() { 
            	kakao.unregister(new KakaoResponseHandler(SolitaireLeague.this) {
    				@Override
    				public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
    					// error!
    				}

    				@Override
    				public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
    					// result
    					UnitySendMessage("KakaoManager", "KakaoGameLeaveComplete", "");
    				}
    			});         
            } 
        }); 
    }
    
    public void KakaoGameBlockUser() {
    	runOnUiThread(new Runnable() { 
            public void run() { 
            	// Makes the same unregister call as KakaoGameLeaveBtnClick but reports neither
            	// success nor failure to Unity.
            	kakao.unregister(new KakaoResponseHandler(SolitaireLeague.this) {
    				@Override
    				public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
    					// error!
    				}

    				@Override
    				public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
    				}
    			});         
            } 
        }); 
    }

    public void KakaoLoginComplete(){
    	UnitySendMessage("IntroMode", "KakaoLoginComplete", "");
    }
    
    /**
     * Sets loginResponseHandler on the UI thread, so a later onActivityResult passes Kakao results
     * to it; on success it starts the GetLocalUserInfo chain. Error status -400 is not reported to
     * Unity.
     */
    public void LoadLocalUserInfo(){
    	UnitySendMessage("IntroMode", "LoadingKakaoLocalUserInfo", "");
    	runOnUiThread(new Runnable() { 
            public void run() { 
            	loginResponseHandler = new KakaoResponseHandler(SolitaireLeague.this) {
        			@Override
        			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
        				if(kakaoStatus != -400) UnitySendMessage("IntroMode", "KakaoLoginError", "");
        			}

        			@Override
        			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
        				UnitySendMessage("IntroMode", "KakaoLoginComplete", "");
        				GetLocalUserInfo();
        			}
        		};
        		kakao.localUser(loginResponseHandler);
            } 
        });  
    }
    
    /**
     * Second step of the login chain: sends the user JSON to Unity, then reads the refresh token
     * saved under AppEnum.PREF_KEY, which is null if none was stored, and moves on to
     * LoadFriendsList. Errors stop the chain.
     */
    private void GetLocalUserInfo(){
    	kakao.localUser(new KakaoResponseHandler(this) {
			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				// error
			}

			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				//유니티한테 넘긴다.
				UnitySendMessage("KakaoManager", "GetLocalUserInfo", result.toString());
				
				//AccessToken
				SharedPreferences pref = getApplicationContext().getSharedPreferences(AppEnum.PREF_KEY, MODE_PRIVATE);
				String refreshToken = pref.getString("refresh_token", null);
				UnitySendMessage("KakaoManager", "GetAccessToken", refreshToken);
				
				LoadFriendsList();
			}
		});
    }
    
    /**
     * Third step: this first friends request only gates GetFriends, which asks again and parses
     * the answer; any error reports KakaoLoginError.
     */
    private void LoadFriendsList(){
    	UnitySendMessage("IntroMode", "LoadingKakaoFriendList", "");
    	KakaoResponseHandler friendsHandler = new KakaoResponseHandler(SolitaireLeague.this) {
			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				UnitySendMessage("IntroMode", "KakaoLoginError", "");
			}

			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				GetFriends();
			}
		};
    	
    	kakao.friends(friendsHandler);
    }
    
    /**
     * InitPushKakao runs right after the request is issued, not after its answer, so push setup
     * does not wait for the friend lists.
     */
    private void GetFriends(){
    	kakao.friends(new KakaoResponseHandler(this) {
			@Override
			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
				// error
				UnitySendMessage("IntroMode", "KakaoLoginError", "");
			}

			@Override
			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
				// A reply with neither key leaves the stored lists and Unity untouched. When one
				// key is present, the missing one becomes an empty array, so both lists are
				// cleared and both messages are sent.
				if (result.has("app_friends_info") || result.has("friends_info")) {
					JSONArray appFriendArray = result.optJSONArray("app_friends_info");
					JSONArray friendArray = result.optJSONArray("friends_info");
					if (appFriendArray == null) appFriendArray = new JSONArray();
					if (friendArray == null) friendArray = new JSONArray();
			
					if (appFriendArray.length() == 0 && friendArray.length() == 0) {
						// no friends at all: nothing to do
					}
					
					appFriends.clear();
					
					// Entries that are not JSON objects are skipped, so the stored lists may be
					// shorter than the arrays sent to Unity.
					for (int i = 0, n = appFriendArray.length(); i < n; i++) {
						JSONObject obj = appFriendArray.optJSONObject(i);
						if (obj != null) {
							appFriends.add(obj);
						}
					}
					
					friends.clear();
					
					for (int i = 0, n = friendArray.length(); i < n; i++) {
						JSONObject obj = friendArray.optJSONObject(i);
						if (obj != null) {
							friends.add(obj);
						}
					}
					
					UnitySendMessage("KakaoManager", "GetFriendList", friendArray.toString());
					UnitySendMessage("KakaoManager", "GetAppFriendList", appFriendArray.toString());
				}
			}
		});
    	
    	InitPushKakao();
    }

    public void KakaoLoginCheckComplete(){
    	UnitySendMessage("IntroMode", "KakaoLoginComplete", "");
    	UnitySendMessage("IntroMode", "LoadingKakaoLocalUserInfo", "");
    }
    
    /**
     * With stored tokens the login counts as done and LoadLocalUserInfo runs. Otherwise a
     * local-user request is made with a handler that also starts GetLocalUserInfo on success;
     * error statuses 10 and -400 are not reported as login errors, and -11 also sends
     * KakaoDeativeUserError.
     */
    public void KakaoLoginCheck(){
    	UnitySendMessage("IntroMode", "AutoLogin", String.valueOf(kakao.hasTokens()));
    	if(kakao.hasTokens()){
    		//로그인 완료됨으로..
    		KakaoLoginCheckComplete();
    		LoadLocalUserInfo();
    	} else {
    		runOnUiThread(new Runnable() { 
                public void run() { 
                	loginResponseHandler = new KakaoResponseHandler(SolitaireLeague.this) {
            			@Override
            			public void onStart() {
            				super.onStart();
            			}

            			@Override
            			public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
            				UnitySendMessage("IntroMode", "KakaoLoginComplete", "");
            				GetLocalUserInfo();
            			}

            			@Override
            			public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            				if(kakaoStatus != 10  && kakaoStatus != -400){
            					UnitySendMessage("IntroMode", "KakaoLoginError", "");
            				}
            				if(kakaoStatus == -11){
            	        		UnitySendMessage("IntroMode", "KakaoDeativeUserError", "");
            	        	} 
            			}
            		};
            		kakao.localUser(loginResponseHandler);
                } 
            });
    	}
    }
    
  //초대용 : 친구들한테 메시지 전송.
    public void SendInviteLinkMessage(String userid, String inviteNickName){
    	// metaInfo is null only when onCreate stopped early, so this rebuild restores the same two
    	// OS entries before sending. The two methods below repeat it.
    	if (metaInfo == null) {
    		metaInfo 			= new ArrayList<Map<String, String>>();

            Map<String, String> metaInfoAndroid = new HashMap<String, String>();
            metaInfoAndroid.put("os", "android");
            metaInfoAndroid.put("executeurl", "");
            metaInfo.add(metaInfoAndroid);

            Map<String, String> metaInfoIos = new HashMap<String, String>();
            metaInfoIos.put("os", "ios");
            metaInfoIos.put("executeurl", "");
            metaInfo.add(metaInfoIos);

        }

    	String message = "오랫동안 사랑받아온 지적 카드게임, 솔리테어! "+ inviteNickName + "님이 '솔리테어 리그'에 당신을 초대합니다.";

    	// The invite methods pass isTicket true, so Unity receives KakaoTicketInviteComplete for
    	// either kind of invite; SendKakaoMessage passes false and gets no success callback.
    	KakaoSendMessage(userid, message, true);
    }
    
    public void SendTicketInviteLinkMessage(String userid, String inviteNickName){
    	if (metaInfo == null) {
    		metaInfo 			= new ArrayList<Map<String, String>>();

            Map<String, String> metaInfoAndroid = new HashMap<String, String>();
            metaInfoAndroid.put("os", "android");
            metaInfoAndroid.put("executeurl", "");
            metaInfo.add(metaInfoAndroid);

            Map<String, String> metaInfoIos = new HashMap<String, String>();
            metaInfoIos.put("os", "ios");
            metaInfoIos.put("executeurl", "");
            metaInfo.add(metaInfoIos);

        }
    	String message = "오랫동안 사랑받아온 지적 카드게임, 솔리테어!"+ inviteNickName + "님이 '솔리테어 리그'의 초대권 중 한 장을 보내왔습니다. 초대권과 함께 게임을 시작하시면 여유있는 게임이 가능하도록 많은 선물을 드립니다.";
    	KakaoSendMessage(userid, message, true);
    }
    
    public void SendKakaoMessage(String targetUserid, String message){
    	if (metaInfo == null) {
    		metaInfo 			= new ArrayList<Map<String, String>>();

            Map<String, String> metaInfoAndroid = new HashMap<String, String>();
            metaInfoAndroid.put("os", "android");
            metaInfoAndroid.put("executeurl", "");
            metaInfo.add(metaInfoAndroid);

            Map<String, String> metaInfoIos = new HashMap<String, String>();
            metaInfoIos.put("os", "ios");
            metaInfoIos.put("executeurl", "");
            metaInfo.add(metaInfoIos);
        }
    	KakaoSendMessage(targetUserid, message, false);
    }
    
    //해당하는 대상에게 메시지 전송.
    private void KakaoSendMessage(final String userid, final String message, final boolean isTicket){
    	// The request is made on the UI thread, and Kakao error statuses are turned into the names
    	// Unity expects: -31 to INVITE_CHAT_LIMIT, -16 and -17 to INVITE_MESSAGE_BLOCKED, -30 and
    	// -32 to INVITE_DAILY_LIMIT, and anything else to DEFAULT_ERROR_MSG.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.getInstance().d(message);
		    	KakaoResponseHandler messageHandler = new KakaoResponseHandler(SolitaireLeague.this) {
					@Override
					public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
						// error
						Logger.getInstance().d("실패" + kakaoStatus);
						if(kakaoStatus == -31){
							//대화제한.
							UnitySendMessage("KakaoManager", "KakaoErrorMsg", "INVITE_CHAT_LIMIT");
						} else if(kakaoStatus == -17){
							//수신 거부.
							UnitySendMessage("KakaoManager", "KakaoErrorMsg", "INVITE_MESSAGE_BLOCKED");
						} else if(kakaoStatus == -30 || kakaoStatus == -32 ){
							//하루 최대치 초과.
							UnitySendMessage("KakaoManager", "KakaoErrorMsg", "INVITE_DAILY_LIMIT");
						} else if(kakaoStatus == -16){
							//전송 실패
							UnitySendMessage("KakaoManager", "KakaoErrorMsg", "INVITE_MESSAGE_BLOCKED");
						} else {
							//전송 실패.
							UnitySendMessage("KakaoManager", "KakaoErrorMsg", "DEFAULT_ERROR_MSG");
						}
    					
					}

					@Override
					public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
						// result
						
						if(isTicket)UnitySendMessage("KakaoManager", "KakaoTicketInviteComplete", "");
					}
				};
				
				kakao.sendMessage(SolitaireLeague.this, messageHandler, userid, false, message , metaInfo);
			}
		});
    }
    
  //해당하는 대상에게 푸쉬 메시지 전송.
    private void KakaoSendPushMessage(final String id, final String message){
    	// Sends the push with a fixed JSON extra and ignores both success and failure.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KakaoResponseHandler pushMessageHandler = new KakaoResponseHandler(SolitaireLeague.this) {
					@Override
					public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
						// error!
					}

					@Override
					public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
					}
				};
				
				kakao.sendPushMessage( id, message, "{\"friend_id\":1, \"gift_count\":2}", pushMessageHandler);
			}
		});
    }
    
    //메세지 전송.
    private void UnitySendMessage(final String targetCls, final String method, final String argStr){
		// Every Unity message goes through this UI-thread post, so callbacks on any thread can use
		// it, and messages reach Unity in posting order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage(targetCls, method, argStr);
			}
		});
    }

    //GCM
	@Override
	public void onStatusChanged(boolean registered) {
		
	}
	
	/**
	 * Registers this activity with GCMManager and stores it as leagueActivity. With no Kakao push
	 * token yet it forces a GCM registration; otherwise getPushInfo decides whether to force one.
	 */
	private void InitPushKakao(){
		GCMManager.getInstance().addListener(this);
		GCMManager.getInstance().leagueActivity = this;
        if (TextUtils.isEmpty(kakao.getPushToken())) {
          register(true);
        } else {
          getPushInfo();
        }
	}
	
	/**
	 * Checks SENDER_ID, the device and the manifest before touching GCM; a missing SENDER_ID
	 * throws NullPointerException on the UI thread. Registration starts when there is no stored id
	 * or force is set; otherwise an id not yet marked as registered on the server goes to
	 * registerKakaoPush.
	 */
	public void register(final boolean force) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				checkNotNull(GCMUtilities.SENDER_ID, "SENDER_ID");
				GCMRegistrar.checkDevice(SolitaireLeague.this);
				GCMRegistrar.checkManifest(SolitaireLeague.this);
				String regId = GCMRegistrar.getRegistrationId(SolitaireLeague.this);
				if (regId.equals("") || force) {
					GCMRegistrar.register(SolitaireLeague.this, GCMUtilities.SENDER_ID);
				} else {
					if (!GCMRegistrar.isRegisteredOnServer(SolitaireLeague.this)) {
						registerKakaoPush(regId);
					}
				}
			}
		});
	}
	
	/**
	 * An empty id is ignored. The id is marked as registered on the server only when Kakao answers
	 * with status 0 and its stored push token now equals regId, so a later register call skips it.
	 */
	void registerKakaoPush(final String regId) {
		if (!TextUtils.isEmpty(regId)) {
			try {
				Logger.getInstance().d(regId);
				kakao.registerPushToken(regId, new KakaoResponseHandler(getApplicationContext()) {
					@Override
					protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {}

					@Override
					protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
						if (kakaoStatus == 0 && regId.equals(kakao.getPushToken())) {
							GCMRegistrar.setRegisteredOnServer(SolitaireLeague.this, true);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	//GCM
	
	private void checkNotNull(Object reference, String name) {
	    // The message names the missing value, as "<name> is null!!".
	    if (reference == null) {
	      throw new NullPointerException(name + " is null!!");
	    }
	  }
	
	/**
	 * Reports jewelPrice in KRW as read when the runnable runs, so the call should follow the
	 * consumption it describes; before any consumption the amount is 0. Results are ignored.
	 */
	public void SendPaymentInfo(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				kakao.sendPaymentInfo(new KakaoResponseHandler(SolitaireLeague.this) {
					@Override
	                protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
	                
					}
	
	                @Override
	                protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
	                    
	                }
	                
	            }, "google", jewelPrice, "KRW");	
			}
		});
	}

	/**
	 * Object exposed to page JavaScript as UnityInterface; it hands strings to Unity through
	 * mMessageQueue.
	 */
	private class JSInterface
	{
	    /**
	     * A SynchronousQueue holds nothing: put waits until a taker arrives, and poll returns a
	     * value only if a put is waiting at that moment, otherwise null.
	     */
	    public SynchronousQueue<String> mMessageQueue = new SynchronousQueue<String>();

	    JSInterface() {
	    }

	    /**
	     * Blocks the calling JavaScript thread until pollWebViewMessage takes the message; an
	     * interrupt drops the message and logs the reason.
	     */
	    public void pushMessage(String message) {
	        Log.d("WebView", message);
	        try {
				mMessageQueue.put(message);
			} catch (InterruptedException e) {
				Log.d("WebView", "Queueing error - " + e.getMessage());
			}
	    }
	}
	
	/**
	 * Builds a wrap-content frame over the Unity view holding the WebView and a 5-pixel progress
	 * bar, and leaves both hidden. JavaScript is enabled for the bridge, and setting a
	 * WebViewClient keeps link navigation inside this view.
	 */
	protected void webViewCreate()
	{
		mWebView = new WebView(this);
		FrameLayout layout = new FrameLayout(this);
		addContentView(layout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
		layout.addView(mWebView, params);

		WebSettings settings = mWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient()
		{
		});

		mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, 5));
		mProgress.setMax(100);
		mProgress.setVisibility(View.GONE);
		
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The bar shows while a page is below 100 percent loaded and hides at 100.
				if (newProgress < 100) {
					mProgress.setVisibility(View.VISIBLE);
					mProgress.setProgress(newProgress);
				}
				else {
					mProgress.setVisibility(View.GONE);
				}
			}
		});

		mJSInterface = new JSInterface();
		mWebView.addJavascriptInterface(mJSInterface, "UnityInterface");
		mWebView.setVisibility(View.GONE);
	}
	
	/**
	 * Callable from any thread: work on the view is posted to the UI thread, while the change
	 * checks run on the caller. The URL is loaded on the first call that provides one, or later
	 * when loadRequest is true; margins and visibility are applied only when they differ from the
	 * cached or current state.
	 */
	public void updateWebView(final String lastRequestedUrl,
			boolean loadRequest, final boolean visibility,
			int leftMargin, int topMargin, int rightMargin,
			int bottomMargin) {
		if (lastRequestedUrl != null && (loadRequest || !mInitialLoad)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(lastRequestedUrl);
				}
			});
			mInitialLoad = true;
		}

		if (leftMargin != mLeftMargin || topMargin != mTopMargin
				|| rightMargin != mRightMargin
				|| bottomMargin != mBottomMargin) {
			mLeftMargin = leftMargin;
			mTopMargin = topMargin;
			mRightMargin = rightMargin;
			mBottomMargin = bottomMargin;

			// The runnable reads the margin fields when it runs, so two quick calls both apply the
			// latest margins.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);

					params.setMargins(mLeftMargin, mTopMargin, mRightMargin,
							mBottomMargin);
					mWebView.setLayoutParams(params);
				}
			});
		}

		// Compares the requested flag with the view's current state; showing the view also
		// requests focus so the page receives input.
		if (visibility != (mWebView.getVisibility() == View.VISIBLE)) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (visibility) {
						mWebView.setVisibility(View.VISIBLE);
						mWebView.requestFocus();
					} else {
						mWebView.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Returns null unless a pushMessage call is waiting, so Unity must poll repeatedly; each
	 * successful poll releases exactly one waiting sender.
	 */
	public String pollWebViewMessage()
	{
		return mJSInterface.mMessageQueue.poll();
	}

	/**
	 * Needs webViewCreate to have run; lets the Unity view show through the page background.
	 */
	public void makeTransparentWebViewBackground()
	{
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}
}
