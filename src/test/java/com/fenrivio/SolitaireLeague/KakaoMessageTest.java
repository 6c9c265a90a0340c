/*
 * Tests messages to Kakao friends after a sign-in with the single friend 42. Invitations must
 * carry the sender's nickname and the android and ios meta info, and each must report
 * KakaoTicketInviteComplete to KakaoManager. A plain message reports nothing. Kakao's failure
 * statuses, a receiver who is not a friend and a signed-out user must each become a named
 * KakaoErrorMsg. A status set with setNextStatus applies to the next request only.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class KakaoMessageTest extends GameHost {

	void signInWithFriend(String userId) throws Exception {
		start();
		kakao().setTokens("access-1", "refresh-1");
		// The app-friends array is empty and only user 42 is a friend, so a message to 43 must
		// fail.
		kakao().setFriends(new JSONArray().put(new JSONObject().put("user_id", userId)), new JSONArray());
	}

	@Test
	public void invitationsCarryNicknameAndMetaInfo() throws Exception {
		signInWithFriend("42");
		game.SendInviteLinkMessage("42", "Kim");
		String request = lastKakaoRequest();
		// The request lists the receiver, a false flag and then the text; Kim님이 shows that the
		// nickname was put into the invitation text.
		assertTrue(request, request.startsWith("sendMessage 42 false ") && request.contains("Kim님이"));
		assertTrue(request, request.contains("os=android") && request.contains("os=ios"));

		game.SendTicketInviteLinkMessage("42", "Lee");
		assertTrue(lastKakaoRequest().contains("Lee님이"));
		// Both kinds of invitation send the same completion with an empty argument, so two
		// invitations give two equal messages.
		assertEquals(Arrays.asList("KakaoManager KakaoTicketInviteComplete ",
				"KakaoManager KakaoTicketInviteComplete "), sent());
	}

	@Test
	public void plainMessageIsSentSilently() throws Exception {
		signInWithFriend("42");
		game.SendKakaoMessage("42", "hello");
		assertTrue(lastKakaoRequest().startsWith("sendMessage 42 false hello "));
		assertEquals(Collections.emptyList(), sent());
	}

	@Test
	public void failedMessagesMapToErrorNames() throws Exception {
		signInWithFriend("42");
		// Read against the expected names: -31 gives INVITE_CHAT_LIMIT, -17 and -16 give
		// INVITE_MESSAGE_BLOCKED, -30 and -32 give INVITE_DAILY_LIMIT, and -99 falls to
		// DEFAULT_ERROR_MSG.
		int[] statuses = { -31, -17, -16, -30, -32, -99 };
		for (int status : statuses) {
			kakao().setNextStatus(status);
			game.SendKakaoMessage("42", "hello");
		}
		// A receiver who is not a friend and a signed-out sender both end as DEFAULT_ERROR_MSG,
		// the last two names in the list.
		game.SendKakaoMessage("43", "not a friend");
		kakao().setTokens(null, null);
		game.SendKakaoMessage("42", "signed out");
		assertEquals(Arrays.asList("INVITE_CHAT_LIMIT", "INVITE_MESSAGE_BLOCKED", "INVITE_MESSAGE_BLOCKED",
				"INVITE_DAILY_LIMIT", "INVITE_DAILY_LIMIT", "DEFAULT_ERROR_MSG", "DEFAULT_ERROR_MSG",
				"DEFAULT_ERROR_MSG"), errorNames());
	}

	static List<String> errorNames() {
		List<String> names = new ArrayList<String>();
		for (String message : sent()) {
			// Only the prefix is stripped. A message with any other prefix stays whole, so the
			// comparison fails.
			names.add(message.replace("KakaoManager KakaoErrorMsg ", ""));
		}
		return names;
	}

	@Test
	public void paymentInfoBeforeAnyPurchaseIsZero() throws Exception {
		signInWithFriend("42");
		// With no purchase made since start, the reported amount is 0.0 KRW.
		game.SendPaymentInfo();
		assertEquals("sendPaymentInfo google 0.0 KRW", lastKakaoRequest());
	}
}
