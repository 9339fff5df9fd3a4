/*
 * Follows MainActivity's start flow under Robolectric: intro, then EULA, then registration. It
 * also checks when MainActivity leaves, or shows an error, depending on EULA acceptance and on
 * what the bound registration service reports. handOver creates real RegistrationService instances
 * and routes bind intents to their binders. The static handedOver list lets tearDown here and in
 * LicenseActivityTest destroy each service and join its thread before the next test runs.
 */
package com.pelvolio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvolio.roundtrip.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static so that LicenseActivityTest shares the same list through handOver and stopHandedOver.
	 */
	private static final List<RegistrationService> handedOver = new ArrayList<RegistrationService>();

	/** Lets the service's own thread answer and the main looper run what it posted. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Sleeps first so the service thread can answer, then idles the main looper to run what it
		// posted, giving up after about ten seconds.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Hands the binder a real RegistrationService returns for this intent to bindService, as Android does. */
	static void handOver(Application app, Intent intent) {
		// The service is only created, not started; Robolectric then returns its onBind binder for
		// this intent.
		RegistrationService service = Robolectric.buildService(RegistrationService.class, intent).create().get();
		handedOver.add(service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, RegistrationService.class), service.onBind(intent));
	}

	/** Destroys the service and waits for its thread, so that nothing it posts reaches a later test. */
	static void stop(RegistrationService service) throws InterruptedException {
		// The looper thread is read before onDestroy so it can be joined afterwards; the join
		// waits at most five seconds.
		Thread thread = service.handler.getLooper().getThread();
		service.onDestroy();
		thread.join(5000);
	}

	static void stopHandedOver() throws InterruptedException {
		for (RegistrationService service : handedOver) {
			stop(service);
		}
		// Cleared so that a later stop pass touches only services handed over after this one.
		handedOver.clear();
	}

	@After
	public void tearDown() throws InterruptedException {
		stopHandedOver();
	}

	private static boolean isRegister(Intent intent) {
		// True only for an intent aimed at LicenseActivity; a null intent counts as no such start.
		return intent != null && LicenseActivity.class.getName().equals(intent.getComponent().getClassName());
	}

	@Test
	public void introThenEulaThenRegistrationWhileNotActive() throws Exception {
		// Without EULA acceptance, the first launch starts IntroActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intro = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

		IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
		assertEquals("file:///android_asset/intro.html",
				shadowOf((WebView) introActivity.findViewById(ViewIds.webView1)).getLastLoadedUrl());
		introActivity.findViewById(ViewIds.button1).performClick();
		assertTrue(introActivity.isFinishing());

		EULAActivity eula = Robolectric.buildActivity(EULAActivity.class,
				shadowOf(introActivity).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) eula.findViewById(ViewIds.textView1)).getText().toString()
				.startsWith("End user license agreement"));
		Button accept = eula.findViewById(ViewIds.button1);
		CheckBox check = eula.findViewById(ViewIds.checkBox1);
		// The accept button's enabled state follows the checkbox in both directions.
		assertFalse(accept.isEnabled());
		check.setChecked(true);
		assertTrue(accept.isEnabled());
		check.setChecked(false);
		assertFalse(accept.isEnabled());
		check.setChecked(true);
		accept.performClick();
		// Accepting stores the flag, starts LicenseActivity and finishes the EULA screen.
		assertTrue(RegistrationHelper.isEulaAccepted(app));
		assertTrue(isRegister(shadowOf(eula).getNextStartedActivity()));
		assertTrue(eula.isFinishing());

		// accepted: the service's default binder reports not active, so registration opens
		handOver(app, RegistrationHelper.newBindIntent(app));
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// The registration start depends on the service's answer from its own thread, so it is
		// awaited instead of read at once.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(isRegister(shadowOf(app).getNextStartedActivity()));
		assertFalse(second.get().isFinishing());
		// once bound, a resume asks isActive again and leaves while not active
		second.pause().resume();
		assertTrue(second.get().isFinishing());
	}

	@Test
	public void leavesWithoutAcceptanceOrOnceTheIntroWasShown() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		// Drops the launch from setup, so the null check below sees only what the resume starts.
		shadowOf(app).clearNextStartedActivities();
		first.pause().resume();
		assertTrue(first.get().isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app).clearNextStartedActivities();
		RegistrationHelper.setEulaAccepted(app, true);
		handOver(app, RegistrationHelper.newBindIntent(app));
		main.pause().resume();
		await(() -> main.get().isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedCheckShowsErrorThatCloses() throws Exception {
		RegistrationHelper.setEulaAccepted(app, true);
		// isActive throws a RemoteException, and stop answers the saved callback with false.
		RegistrationStub failing = new RegistrationStub() {
			IRegistrationCallback callback;
			@Override public boolean isActive() throws RemoteException { throw new RemoteException("down"); }
			@Override public void addCallback(IRegistrationCallback cb) { callback = cb; }
			@Override public void removeCallback(IRegistrationCallback cb) {}
			@Override public void stop() throws RemoteException { callback.onResult(false, ""); }
		};
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(RegistrationHelper.newBindIntent(app),
				new ComponentName(app, RegistrationService.class), (IBinder) failing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The RemoteException's message becomes the dialog text, and the activity finishes only
		// after its neutral button is clicked.
		assertEquals("down", shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
