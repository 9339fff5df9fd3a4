/*
 * Runs RegistrationService's private initBilling against an InAppBillingStandIn that counts
 * getPurchases calls, with connectivity off so no licence server is reached. setUp loads an
 * expired trial and a billing configuration whose bahyaSanketam holds the test public key encoded
 * with the SKU. Each test places an owned purchase, runs billing, then polls until the expected
 * end state. Outcomes are read from play's owned list, from konugoluSthiti in regStore, and from
 * the notifications with ids 3 and 4.
 */
package com.pelvolio.billing;

import static com.pelvolio.billing.BillingKeys.purchase;
import static com.pelvolio.billing.BillingKeys.sign;
import static com.pelvolio.billing.BillingKeys.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/** The service's own billing: set up, query the inventory, consume this device's purchase. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBillingTest {
	static final String SKU = "pro";
	static final long DAY = 24 * 60 * 60 * 1000L;

	Application app;
	ServiceController<RegistrationService> controller;
	RegistrationService service;
	/**
	 * Counts getPurchases calls, so a test can wait until billing has queried the inventory even
	 * when nothing changes afterwards.
	 */
	final AtomicInteger queries = new AtomicInteger();
	InAppBillingStandIn play;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3a5f9c0d1e2b4a67");
		// the licence server is not reached: no connection
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The override only adds the count before delegating to the base call.
		play = BillingKeys.handOverPlay(app, new InAppBillingStandIn(app) {
			@Override
			public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				queries.incrementAndGet();
				return super.getPurchases(apiVersion, packageName, type, token);
			}
		});
		controller = Robolectric.buildService(RegistrationService.class).create();
		service = controller.get();
		// Drains the service's handler looper, so its startup work has run before the store is
		// loaded below.
		shadowOf(service.handler.getLooper()).idle();
		// an expired trial, and the billing configuration the server sent with it
		long now = System.currentTimeMillis();
		service.regStore.loadFromJson("{\"userInfo\":{\"konugoluSthiti\":3,\"namoduSamayam\":" + (now - 11 * DAY)
				+ ",\"uchitaViniyogaAvadhi\":" + (now - DAY) + "},\"billingConfig\":{\"saruku\":\"" + SKU
				+ "\",\"bahyaSanketam\":\"" + SecurityUtils.encodeXor(BillingKeys.publicKey(), SKU) + "\",\"gaPuSankhya\":3}}");
	}

	@After
	public void tearDown() throws InterruptedException {
		LicenseCheckerTest.stop(controller.get());
	}

	/** The service's billing entry, which its state machine calls once the server has confirmed a purchase. */
	private void runBilling() throws Exception {
		// initBilling is private, so it is reached by reflection. setAccessible must come before
		// invoke.
		Method initBilling = RegistrationService.class.getDeclaredMethod("initBilling");
		initBilling.setAccessible(true);
		initBilling.invoke(service);
	}

	private int owned() {
		// 3 is the API version passed. The size of INAPP_PURCHASE_DATA_LIST is the number of
		// purchases play still holds.
		return play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void unpaidBillingLeavesTheRegistrationAsItWas() throws Exception {
		runBilling();
		// With no purchase there is no state change to poll for. The test therefore waits for the
		// inventory query, sleeps 200 ms for the rest of billing, and drains the handler before
		// asserting.
		waitFor(() -> queries.get() > 0);
		Thread.sleep(200);
		shadowOf(service.handler.getLooper()).idle();
		// konugoluSthiti stays at 3, as loaded in setUp.
		assertEquals(3, service.regStore.getUserInfo().getKonugoluSthiti());
		// no billing failure, no foreign purchase
		assertNull(notification(4));
		assertNull(notification(3));
	}

	@Test
	public void thisDevicesPurchaseIsConsumed() throws Exception {
		// This device's payload, state 0 and the right SKU: billing consumes it, which shows as an
		// empty owned list.
		String data = purchase(SKU, service.buildDevPayload(), 0, "t1");
		play.own(data, sign(data));
		runBilling();
		waitFor(() -> owned() == 0);
		assertNull(notification(4));
	}

	@Test
	public void purchaseOfAnotherDeviceIsLeftAndReported() throws Exception {
		// With another payload, billing leaves the purchase owned and posts notification 3 with
		// consume_other_devices.
		String data = purchase(SKU, "another device", 0, "t1");
		play.own(data, sign(data));
		runBilling();
		waitFor(() -> notification(3) != null);
		assertEquals(app.getString(StringIds.consume_other_devices), notification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, owned());
	}

	@Test
	public void canceledPurchaseEndsThePurchasedState() throws Exception {
		// State 1 with this device's payload sets konugoluSthiti to 1, and the purchase stays
		// owned.
		String data = purchase(SKU, service.buildDevPayload(), 1, "t1");
		play.own(data, sign(data));
		runBilling();
		waitFor(() -> service.regStore.getUserInfo().getKonugoluSthiti() == 1);
		assertEquals(1, owned());
	}
}
