/*
 * Tests IabHelper against an InAppBillingStandIn whose getPurchases waits on the hold latch, so a
 * test can freeze an asynchronous query mid-call. setUp runs startSetup and waits for a successful
 * result before any test queries. The first test shows that one purchase with a signature not
 * matching its data makes queryInventory fail. The second shows that a helper disposed during an
 * async query calls back nothing and refuses further work.
 */
package com.pelvolio.billing.purchase;

import static com.pelvolio.billing.BillingKeys.purchase;
import static com.pelvolio.billing.BillingKeys.sign;
import static com.pelvolio.billing.BillingKeys.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.pelvolio.billing.BillingKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	Application app;
	InAppBillingStandIn play;
	IabHelper helper;
	/**
	 * volatile because the billing thread reads the latch while the test replaces it. The initial
	 * count of 0 lets calls through at once.
	 */
	volatile CountDownLatch hold = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		play = BillingKeys.handOverPlay(app, new InAppBillingStandIn(app) {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				try {
					// Blocks until the latch reaches zero. An interrupt is swallowed and the query
					// goes on.
					hold.await();
				} catch (InterruptedException e) {
				}
				return super.getPurchases(apiVersion, packageName, type, token);
			}
		});
		helper = new IabHelper(app, BillingKeys.publicKey());
		// A one-element array lets the lambda store the result, and waitFor polls until it is set.
		IabResult[] setup = new IabResult[1];
		helper.startSetup(result -> setup[0] = result);
		waitFor(() -> setup[0] != null);
		assertTrue(setup[0].isSuccess());
	}

	@Test
	public void onlyPurchasesSignedWithTheAppKeyCount() throws Exception {
		String paid = purchase("pro", "p", 0, "t1");
		play.own(paid, sign(paid));
		Inventory inventory = helper.queryInventory(false, null);
		assertTrue(inventory.hasPurchase("pro"));
		assertEquals("t1", inventory.getPurchase("pro").getPurchaseToken());

		String forged = purchase("pro2", "p", 0, "t2");
		// forged carries the signature made for paid, which does not match its own data. The whole
		// query then fails with an IabException instead of skipping that purchase.
		play.own(forged, sign(paid));
		try {
			helper.queryInventory(false, null);
			fail();
		} catch (IabException e) {
			assertTrue(e.getResult().isFailure());
		}
	}

	@Test
	public void aDisposedHelperReportsNothing() throws Exception {
		String paid = purchase("pro", "p", 0, "t1");
		play.own(paid, sign(paid));
		Purchase owned = helper.queryInventory(false, null).getPurchase("pro");
		boolean[] heard = new boolean[1];
		// A count of 1 holds the async query inside getPurchases until after dispose().
		hold = new CountDownLatch(1);
		helper.queryInventoryAsync((result, inventory) -> heard[0] = true);
		helper.dispose();
		hold.countDown();
		// asyncInProgress turns false once the background query ends. The sleep and main-looper
		// idle let any posted callback run before heard is checked.
		waitFor(() -> !helper.asyncInProgress);
		Thread.sleep(100);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(heard[0]);
		try {
			// After dispose, consumeAsync throws IllegalStateException instead of starting.
			helper.consumeAsync(owned, (purchase, result) -> heard[0] = true);
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
