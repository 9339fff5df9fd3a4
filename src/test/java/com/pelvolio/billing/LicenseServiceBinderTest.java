/*
 * Checks under Robolectric what AboutActivity does when the registration service's default binder
 * has been handed over. Opening the screen shows a toast with the please_register text. Destroying
 * the screen afterwards leaves exactly one unbound service connection. The teardown stops what
 * handOver started, so each test begins without a bound service.
 */
package com.pelvolio.billing;

import static com.pelvolio.billing.LicenseCheckerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.pelvolio.roundtrip.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseServiceBinderTest {
	@After
	public void tearDown() throws InterruptedException {
		LicenseCheckerTest.stopHandedOver();
	}

	@Test
	public void aboutToastsTheServiceResultWhileBound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The ANDROID_ID is written before the binder is handed over and the activity is built, so
		// every read during binding sees this value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		LicenseCheckerTest.handOver(app, RegistrationHelper.newBindIntent(app));
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(StringIds.please_register), ShadowToast.getTextOfLatestToast());
		about.pause().stop().destroy();
		// One unbound connection shows that the destroyed screen released the binding it made in
		// setup.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
