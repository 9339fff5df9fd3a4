/*
 * Drives LicenseActivity on a real RegistrationService bound through Robolectric and follows its
 * dialogs. It covers the account choice, registration, the sorry dialog, and the start of
 * PurchaseActivity after error reports. Each test begins once the first dialog shows, and teardown
 * stops the handed-over services so their threads post nothing into later tests.
 */
package com.pelvolio.billing;

import static com.pelvolio.billing.LicenseCheckerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LicenseActivity activity;

	/** Opens the screen on the real service's ACTION_BIND_SVC_INT binder and waits for its first report. */
	@Before
	public void setUp() throws Exception {
		// a device the service supports
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Routes the activity's bindService for this action and package to the binder of a real
		// service.
		LicenseCheckerTest.handOver(app, new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT")
				.setPackage(app.getPackageName()));
		activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// A null previous lets any showing dialog count, so setup waits for the first one.
		awaitDialog(null);
	}

	@After
	public void tearDown() throws InterruptedException {
		LicenseCheckerTest.stopHandedOver();
	}

	private AlertDialog awaitDialog(AlertDialog previous) throws Exception {
		// The activity replaces its dialog field at each step, so this waits for a showing dialog
		// other than previous.
		await(() -> activity.dialog != null && activity.dialog != previous && activity.dialog.isShowing());
		return activity.dialog;
	}

	/**
	 * Checks the title and the neutral button's label; every step here moves on through that
	 * button.
	 */
	private Button button(AlertDialog dialog, String title, int text) {
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(activity.getString(text), button.getText().toString());
		return button;
	}

	@Test
	public void needAuthChoosesAccountThenAsksToRegister() throws Exception {
		AlertDialog needAuth = activity.dialog;
		button(needAuth, activity.getString(StringIds.need_auth), StringIds.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The account chooser is started with request code 2 and a single allowed account type.
		assertEquals(2, chooser.requestCode);
		assertArrayEquals(new String[] {"com.google"}, chooser.intent.getStringArrayExtra("allowableAccountTypes"));

		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra("authAccount", "user@example.com"));
		AlertDialog register = awaitDialog(needAuth);
		assertEquals("user@example.com",
				RegistrationHelper.getPreferences(app).getString(RegistrationHelper.userEmailKey, null));
		button(register, activity.getString(StringIds.please_register_title), StringIds.register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking register records acceptance in the preferences before any server answer
		// arrives.
		assertTrue(RegistrationHelper.getPreferences(app).getBoolean(RegistrationUtil.userAcceptance, false));
		// the server refuses every call: no trial, only the sorry dialog
		button(awaitDialog(register), activity.getString(StringIds.sorry), android.R.string.ok);
		// The sorry dialog that follows registration leaves the activity open, unlike the one
		// after a state report below.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelledAccountChoiceCloses() {
		activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reportsLeadToPurchaseOrSorry() throws Exception {
		activity.bound = false;
		// A state report with errorCode 1 leads to the sorry dialog, whose OK button finishes the
		// activity.
		activity.serviceCallback.onStateChanged(report(1));
		AlertDialog sorry = awaitDialog(activity.dialog);
		button(sorry, activity.getString(StringIds.sorry), android.R.string.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// Error codes 0 and 4 both start PurchaseActivity and pass the report's statusMessage as
		// trialDetails.
		for (int errorCode : new int[] {0, 4}) {
			activity.serviceCallback.onError(report(errorCode));
			// The purchase intent is started through the application, so its queue is polled
			// rather than the activity's.
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent purchase = shadowOf(app).getNextStartedActivity();
			assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
			assertEquals("state", purchase.getStringExtra("trialDetails"));
		}
	}

	/**
	 * Builds a report where only errorCode varies; statusCode is fixed at 4, and statusMessage is
	 * "state", the value later checked as trialDetails.
	 */
	private static Bundle report(int errorCode) {
		Bundle bundle = new Bundle();
		bundle.putInt("errorCode", errorCode);
		bundle.putInt("statusCode", 4);
		bundle.putString("statusMessage", "state");
		return bundle;
	}
}
