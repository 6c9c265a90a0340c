/*
 * Tests the jewel purchase path. OnGkeySetting sets up billing, each OnBuyJewelCount call opens
 * the purchase screen, answerScreen returns from it, and the game then sends IabManager an
 * OnJewelIabSuccess message whose fields are joined by ^. SendPaymentInfo afterwards reports the
 * price to Kakao. The paid flag and the owned items live in static IabHelper state that every
 * helper shares.
 */
package com.fenrivio.SolitaireLeague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.IabHelper;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class JewelPurchaseTest extends GameHost {

	@After
	public void storeUnpaidAgain() {
		// Paid is static, so one paying test would otherwise make purchases succeed in the next.
		IabHelper.setPaid(false);
	}

	@Test
	public void setupRefusesSampleKeyAndConsumesPackStillOwned() {
		start();
		// The key CONSTRUCT_YOUR_KEY is refused by throwing before any other work is done.
		assertThrows(RuntimeException.class, () -> game.OnGkeySetting("CONSTRUCT_YOUR_KEY"));

		IabHelper.setPaid(true);
		// A separate helper buys and is paid for JEWEL_002 without consuming it. This leaves the
		// pack in the static owned map, which the game's own helper then reads.
		IabHelper interrupted = new IabHelper(game, "key");
		interrupted.launchPurchaseFlow(game, SolitaireLeague.JEWEL_002, 1, (result, purchase) -> { }, "");
		// Request code 1 matches the launch, so the purchase is recorded. The data intent can be
		// null because this helper never reads it.
		interrupted.handleActivityResult(1, Activity.RESULT_OK, null);

		// Setting up with a valid key finds the owned pack and reports it, giving exactly one
		// success message counting 65 jewels.
		game.OnGkeySetting("key");
		assertEquals(1, sent().size());
		String[] parts = successParts(sent().get(0));
		assertTrue(parts[1].contains(SolitaireLeague.JEWEL_002));
		assertEquals("65", parts[3]);
	}

	/** OnJewelIabSuccess's argument: orderId, originalJson, signature, count. */
	static String[] successParts(String message) {
		assertTrue(message, message.startsWith("IabManager OnJewelIabSuccess "));
		// split takes a regex, so ^ is escaped. An empty signature field stays in place because
		// only trailing empty strings are removed, which keeps the count at index 3.
		return message.substring("IabManager OnJewelIabSuccess ".length()).split("\\^");
	}

	@Test
	public void unpaidPurchaseSendsNothing() {
		start().OnGkeySetting("key");
		// Without setPaid(true), the helper reports the returned screen as a failed purchase.
		game.OnBuyJewelCount10();
		answerScreen(Activity.RESULT_OK, null);
		assertEquals(Collections.emptyList(), sent());
	}

	@Test
	public void paidPurchasesSendJewelCountAndPrice() {
		start().OnGkeySetting("key");
		kakao().setTokens("access-1", "refresh-1");
		IabHelper.setPaid(true);
		// buys, counts and prices line up by index; for example, index 3 is OnBuyJewelCount140
		// with 140 jewels and a price of 31000.0 KRW.
		Runnable[] buys = { game::OnBuyJewelCount10, game::OnBuyJewelCount65, game::OnBuyJewelCount500,
				game::OnBuyJewelCount140 };
		String[] counts = { "10", "65", "500", "140" };
		String[] prices = { "1100.0", "5500.0", "33000.0", "31000.0" };
		for (int i = 0; i < buys.length; i++) {
			buys[i].run();
			answerScreen(Activity.RESULT_OK, null);
			// sent() holds every message since start, so the message for the i-th purchase is at
			// index i.
			String[] parts = successParts(sent().get(i));
			// The first field must equal the orderId inside the JSON of the second field, such as
			// order.N in both.
			assertTrue(parts[1].contains("\"orderId\":\"" + parts[0] + "\""));
			assertEquals(counts[i], parts[3]);

			// Each pass checks that the price reported is that of the purchase just made.
			game.SendPaymentInfo();
			assertEquals("sendPaymentInfo google " + prices[i] + " KRW", lastKakaoRequest());
		}
	}

	@Test
	public void destroyDisposesHelper() {
		start().OnGkeySetting("key");
		IabHelper helper = game.mHelper;
		// Destroying the activity must dispose the helper and null the field. The old helper then
		// throws IllegalStateException from checkNotDisposed.
		controller.destroy();
		assertNull(game.mHelper);
		assertThrows(IllegalStateException.class, () -> helper.startSetup(result -> { }));
	}
}
