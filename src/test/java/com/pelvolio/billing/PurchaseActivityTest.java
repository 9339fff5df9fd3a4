/*
 * Drives PurchaseActivity through its trial dialog and the purchase flow against an
 * InAppBillingStandIn, with a real RegistrationService bound in-process. setUp builds the service
 * and loads an expired trial plus a billing configuration into its regStore. It also registers the
 * service's binder for the bind intent, so the activity reaches that same instance. Each test
 * opens the screen, presses dialog buttons and waits for the next dialog. The helpers open,
 * nextDialog and purchaseNow chain in that order, because nextDialog waits for a showing dialog
 * other than the one it is given.
 */
package com.pelvolio.billing;

import static com.pelvolio.billing.BillingKeys.purchase;
import static com.pelvolio.billing.BillingKeys.sign;
import static com.pelvolio.billing.BillingKeys.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingStandIn;
import com.pelvolio.billing.purchase.IabHelper;
import com.pelvolio.billing.purchase.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
	static final String SKU = "pro";
	/**
	 * The L suffix makes DAY a long, so expressions such as now - 11 * DAY are computed in long
	 * arithmetic.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	Application app;
	ServiceController<RegistrationService> controller;
	RegistrationService service;
	InAppBillingStandIn play;
	PurchaseActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3a5f9c0d1e2b4a67");
		controller = Robolectric.buildService(RegistrationService.class).create();
		service = controller.get();
		// Drains the service's own handler looper, so the work it queued during create has run
		// before the test loads its own registration data.
		shadowOf(service.handler.getLooper()).idle();
		// an expired trial, and the billing configuration the server sent with it
		long now = System.currentTimeMillis();
		// namoduSamayam is set eleven days before now and uchitaViniyogaAvadhi one day before now.
		// bahyaSanketam is BillingKeys.publicKey() run through encodeXor with the SKU as the key.
		service.regStore.loadFromJson("{\"userInfo\":{\"konugoluSthiti\":3,\"namoduSamayam\":" + (now - 11 * DAY)
				+ ",\"uchitaViniyogaAvadhi\":" + (now - DAY) + "},\"billingConfig\":{\"saruku\":\"" + SKU
				+ "\",\"bahyaSanketam\":\"" + SecurityUtils.encodeXor(BillingKeys.publicKey(), SKU) + "\",\"gaPuSankhya\":3}}");
		Intent bind = new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT").setPackage(app.getPackageName());
		// Robolectric answers bindService for this intent with the service's own binder, so
		// PurchaseActivity talks to the instance built above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, RegistrationService.class), service.onBind(bind));
		// play is kept so the tests can script which purchases are owned and how the next purchase
		// flow ends.
		play = BillingKeys.handOverPlay(app, new InAppBillingStandIn(app));
	}

	@After
	public void tearDown() throws InterruptedException {
		LicenseCheckerTest.stop(controller.get());
	}

	/** Opens the screen as the service's notification does; it ends in a dialog. */
	private AlertDialog open() throws Exception {
		// The trialDetails text is what the trial dialog's message is later checked to begin with.
		Intent start = new Intent(app, PurchaseActivity.class).putExtra("trialDetails", "Trial End: soon");
		activity = Robolectric.buildActivity(PurchaseActivity.class, start).setup().get();
		return nextDialog(null);
	}

	private AlertDialog nextDialog(AlertDialog previous) throws Exception {
		// Polls until trialDialog is a showing dialog other than previous. Passing null accepts
		// the first dialog shown; passing the old dialog skips it even while it is still showing.
		waitFor(() -> activity.trialDialog != previous && activity.trialDialog != null && activity.trialDialog.isShowing());
		return activity.trialDialog;
	}

	private void assertDialog(AlertDialog dialog, int title, String message) {
		assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
		// Only the start of the message is compared, and the full message serves as the failure
		// text.
		assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().startsWith(message));
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the click handler and anything it posts before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "purchase now", then the purchase screen closes the way the billing stand-in says. */
	private AlertDialog purchaseNow(AlertDialog trial) throws Exception {
		click(trial, DialogInterface.BUTTON_POSITIVE);
		// The positive button starts the purchase screen through an IntentSender. Its requestCode
		// is fed back so onActivityResult matches the request.
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		// The result code and data come from play, so each test picks the outcome with
		// sellOnNextFlow or leaves play's default.
		shadowOf(activity).callOnActivityResult(screen.requestCode, play.flowResultCode(), play.flowResultData());
		return nextDialog(trial);
	}

	@Test
	public void unpaidPurchaseEndsInTheTrialDialogAndThenTheRefusal() throws Exception {
		AlertDialog trial = open();
		assertDialog(trial, StringIds.thanks, "Trial End: soon");

		// With nothing sold on the next flow, the purchase ends in the sorry dialog with
		// iab_error.
		AlertDialog sorry = purchaseNow(trial);
		assertDialog(sorry, StringIds.sorry, app.getString(StringIds.iab_error));
		// The neutral button of the sorry dialog finishes the screen.
		click(sorry, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchasesOfOtherDevicesProductsOrStatesAreRefused() throws Exception {
		// A purchase carrying this device's payload passes the device check, so the later cases
		// fail only on SKU or state.
		String payload = service.buildDevPayload();
		// owned, but bought on another device: still the trial dialog
		String otherDevice = purchase(SKU, "another device", 0, "t1");
		// A purchase owned with another payload does not change the opening dialog.
		play.own(otherDevice, sign(otherDevice));
		AlertDialog trial = open();
		assertDialog(trial, StringIds.thanks, "Trial End: soon");

		// Right payload but wrong SKU is refused with sku_mismatch.
		String otherProduct = purchase("other", payload, 0, "t2");
		play.sellOnNextFlow(otherProduct, sign(otherProduct));
		assertDialog(purchaseNow(trial), StringIds.sorry, app.getString(StringIds.sku_mismatch));

		// A new activity replaces the old one, so nextDialog now waits on the new screen's
		// trialDialog.
		trial = open();
		// State 2 with this device's payload and the right SKU is still refused, with iab_error.
		String refunded = purchase(SKU, payload, 2, "t3");
		play.sellOnNextFlow(refunded, sign(refunded));
		assertDialog(purchaseNow(trial), StringIds.sorry, app.getString(StringIds.iab_error));
	}

	@Test
	public void consumeFailureEndsInTheConsumeError() throws Exception {
		AlertDialog trial = open();
		String notOwned = purchase(SKU, service.buildDevPayload(), 0, "t9");
		// productItem is set by hand to a purchase that play does not own, so the consume step has
		// nothing to consume.
		activity.productItem = new Purchase(IabHelper.ITEM_TYPE_INAPP, notOwned);
		// the step after the service registered the purchase
		activity.handler.sendMessage(activity.handler.obtainMessage(6));
		// The failed consume reaches the user as the consume_error dialog.
		assertDialog(nextDialog(trial), StringIds.sorry, app.getString(StringIds.consume_error));
	}
}
