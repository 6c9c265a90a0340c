package com.fenrivio.SolitaireLeague;

public class GCMUtilities {
	// google api console 에 등록한 sender id 설정.
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
    /**
     * Extra key that onMessage reads.
     */
    static final String EXTRA_MESSAGE = "message";
}
