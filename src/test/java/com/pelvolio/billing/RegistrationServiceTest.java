/*
 * Exercises RegistrationService under Robolectric: building it, binding its internal
 * IRegistrationService and default IRegistration binders, and feeding it alarms, push messages and
 * started intents. The tests then check the states, notifications and callbacks it reports. A
 * Listener registered on the internal binder records every callback with its Bundle, so assertions
 * read the latest report of a given kind. Each test sets accounts, trial acceptance and
 * connectivity before start(). After each call it idles both the main looper and the service's
 * handler looper so queued work has run. The last test checks RegistrationManager's JSON round
 * trip without the service.
 */
package com.pelvolio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.pelvolio.billing.anuvartanam.model.AnuvartanamModel;
import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistrationServiceTest {
	/**
	 * Times of 1000 and 2000 ms lie long before now, so the tests that load this data see an
	 * expired trial. konugoluSthiti is 3, the same value the purchase tests load.
	 */
	private static final String EXPIRED_TRIAL = "{\"userInfo\":{\"konugoluSthiti\":3,\"namoduSamayam\":1000,\"uchitaViniyogaAvadhi\":2000},"
			+ "\"billingConfig\":{\"kaPuVyavadhi\":1000,\"gaPuVyavadhi\":2000,\"gaPuSankhya\":3}}";

	private Application app;
	private RegistrationService service;
	private IRegistrationService intBinder;
	/**
	 * One Listener per test instance. start() registers it, so it records from the first callback
	 * after binding.
	 */
	private final Listener listener = new Listener();

	/** Records what the service reports to its registered IRegistrationListener. */
	static class Listener extends RegistrationServiceCallbackStub {
		/**
		 * calls and args are parallel lists: entry i of args is the Bundle that came with call i.
		 */
		final List<String> calls = new ArrayList<String>();
		final List<Bundle> args = new ArrayList<Bundle>();

		/**
		 * Recording and reading are both synchronized, so they do not interleave if callbacks
		 * arrive on another thread.
		 */
		synchronized void add(String call, Bundle b) {
			calls.add(call);
			args.add(b);
		}

		synchronized Bundle last(String call) {
			// Scans from the end so the most recent report of that kind wins. With none, fail
			// throws and lists every call seen, so the return null is never reached.
			for (int i = calls.size() - 1; i >= 0; i--)
				if (calls.get(i).equals(call))
					return args.get(i);
			fail(call + " not reported; got " + calls);
			return null;
		}

		/**
		 * Each callback only records its name and Bundle. The tests then read errorCode and
		 * errorMessage out of the Bundle.
		 */
		public void onStateChanged(Bundle b) { add("onStateChanged", b); }
		public void onTrialExpired(Bundle b) { add("onTrialExpired", b); }
		public void onPurchaseStarted(Bundle b) { add("onPurchaseStarted", b); }
		public void onError(Bundle b) { add("onError", b); }
		public void onRestore(Bundle b) { add("onRestore", b); }
		public void onProductDetails(Bundle b) { add("onProductDetails", b); }
		public void onInventory(Bundle b) { add("onInventory", b); }
	}

	/** Records what the default binder reports, as the licence gate's callback receives it. */
	static class Result extends RegistrationCallbackStub {
		/**
		 * Boolean rather than boolean, so null means onResult was never called.
		 */
		Boolean active;
		String reason;

		public synchronized void onResult(boolean isActive, String reason) {
			this.active = isActive;
			this.reason = reason;
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Written before any service is built, so every read of ANDROID_ID in a test sees the same
		// value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3a5f9c0d1e2b4a67");
	}

	@After
	public void tearDown() throws InterruptedException {
		// Tests that never call start() leave service null and have nothing to stop.
		if (service != null) {
			LicenseCheckerTest.stop(service);
		}
	}

	private void start() throws Exception {
		// create() runs onCreate, and the idle runs what onCreate queued before the binders are
		// used.
		service = Robolectric.buildService(RegistrationService.class).create().get();
		idle();
		// This action string selects the internal binder. The default binder comes from
		// RegistrationHelper.newBindIntent instead.
		intBinder = RegistrationServiceStub.asInterface(service.onBind(new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT")));
		intBinder.registerCallback(listener);
	}

	private void idle() {
		// Both loopers are drained: the main one for broadcasts and posts, and the service's
		// handler looper for its own messages.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(service.handler.getLooper()).idle();
	}

	private void addAccount() {
		// The account is added through the AccountManager shadow, so the service finds an account
		// on the device.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
	}

	private void acceptTrial() {
		// commit() writes synchronously, so the acceptance flag is stored before the service
		// starts.
		RegistrationHelper.getPreferences(app).edit().putBoolean(RegistrationUtil.userAcceptance, true).commit();
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline means no active network at all (null). Online means a connected wifi network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private String notificationText(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		assertNotNull("notification " + id, n);
		// The notification is asserted non-null first, so a missing one fails with its id instead
		// of a NullPointerException.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Hands the service the intent that the last startService call asked for, as Android would. */
	private void deliverStartedService() {
		// Robolectric records startService calls instead of running them. The next recorded one is
		// taken and checked to target RegistrationService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationService.class.getName(), started.getComponent().getClassName());
		// flags 0 and startId 1 are passed, as for a first start.
		service.onStartCommand(started, 0, 1);
		idle();
	}

	/** A push message through GCMBroadcastReceiver and GCMService to the service. */
	private void push(String message) {
		// The RECEIVE action, package and category make the broadcast match the app's receiver.
		// The GCMMessage extra carries the command.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("GCMMessage", message);
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver answers by starting GCMService. Its onHandleIntent is called directly on
		// the test thread, and it in turn starts RegistrationService, which deliverStartedService
		// hands over.
		Intent wakeful = shadowOf(app).getNextStartedService();
		assertEquals(GCMService.class.getName(), wakeful.getComponent().getClassName());
		Robolectric.buildService(GCMService.class, wakeful).create().get().onHandleIntent(wakeful);
		deliverStartedService();
	}

	@Test
	public void refusedServerLeavesTheAcceptedUserUnregistered() throws Exception {
		addAccount();
		acceptTrial();
		start();
		// the licence gate's way: the default binder, a callback, stop() to have the state reported
		IRegistration gate = RegistrationStub.asInterface(service.onBind(RegistrationHelper.newBindIntent(app)));
		Result result = new Result();
		gate.addCallback(result);
		// Calling stop() is what makes the gate's callback receive the state, once the loopers are
		// idled.
		gate.stop();
		idle();

		// The gate ends inactive with please_register as the reason, and the internal binder
		// agrees that the user is not registered.
		assertEquals(Boolean.FALSE, result.active);
		assertEquals(app.getString(StringIds.please_register), result.reason);
		assertFalse(gate.isActive());
		assertFalse(intBinder.isRegistered());
		Bundle state = listener.last("onStateChanged");
		// errorCode 3 comes with a message whose last line is please_register.
		assertEquals(3, state.getInt("errorCode"));
		String message = state.getString("errorMessage");
		// the refusal comes first, then the request to register
		assertTrue(message, message.endsWith("\n" + app.getString(StringIds.please_register)));
		// The same message is posted as notification 1, and no userInfo is kept in the store.
		assertEquals(message, notificationText(1));
		assertNull(service.regStore.getUserInfo());
	}

	@Test
	public void regCheckReportsNoConnectionThenMissingAccount() throws Exception {
		addAccount();
		acceptTrial();
		// With no network, the check reports no_connection as the first line of its error message.
		setOnline(false);
		start();
		intBinder.checkRegistration();
		idle();
		String message = listener.last("onError").getString("errorMessage");
		assertTrue(message, message.startsWith(app.getString(StringIds.no_connection) + "\n"));

		// Still offline, but with the account removed the error becomes 13 with user_auth_needed.
		// The missing account is therefore reported ahead of the missing connection, and it is
		// also posted as notification 5.
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		intBinder.checkRegistration();
		idle();
		Bundle error = listener.last("onError");
		assertEquals(13, error.getInt("errorCode"));
		assertTrue(error.getString("errorMessage").startsWith(app.getString(StringIds.user_auth_needed)));
		assertEquals(error.getString("errorMessage"), notificationText(5));
	}

	@Test
	public void unsupportedDeviceEndsInErrorStateAndLosesItsDataFiles() throws Exception {
		addAccount();
		start();
		// A file named from getEncodedKey() plus "1" is created in the files directory, to check
		// that the unsupported path deletes it.
		File dataFile = new File(app.getFilesDir(), service.regStore.getEncodedKey() + "1");
		assertTrue(dataFile.createNewFile());
		// as callServer records the server's "Not Supported"
		service.regStore.markUnsupported();
		// clearRegistration after markUnsupported ends in errorCode 1 with unsupported_device, the
		// file gone and the user unregistered.
		intBinder.clearRegistration();
		idle();

		Bundle error = listener.last("onStateChanged");
		assertEquals(1, error.getInt("errorCode"));
		assertEquals(app.getString(StringIds.unsupported_device), error.getString("errorMessage"));
		assertFalse(dataFile.exists());
		assertFalse(intBinder.isRegistered());
	}

	@Test
	public void alarmsComeBackThroughStartupIntentReceiver() throws Exception {
		setOnline(false);
		start();
		// the next registration check, while offline: waits for connectivity
		new StartupIntentReceiver().onReceive(app, new Intent("com.pelvolio.billing.ACTION_NEXT_REG_CHECK"));
		deliverStartedService();
		// While offline, the service parks the check behind a SetupCompleteReceiver that waits for
		// connectivity.
		assertTrue(service.connectivityReceiver instanceof SetupCompleteReceiver);

		setOnline(true);
		// Once online, the connectivity broadcast clears the receiver and lets the check go on.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertNull(service.connectivityReceiver);
		// the check went on: there is no account to check with
		assertTrue(notificationText(5).startsWith(app.getString(StringIds.user_auth_needed)));

		// the trial end alarm re-evaluates the stored trial
		service.regStore.loadFromJson(EXPIRED_TRIAL);
		// The expired stored trial yields errorCode 4 through onTrialExpired, and notification 2
		// holds exactly the expired text.
		new StartupIntentReceiver().onReceive(app, new Intent("com.pelvolio.billing.ACTION_TRIAL_EXPIRED"));
		deliverStartedService();
		Bundle expired = listener.last("onTrialExpired");
		assertEquals(4, expired.getInt("errorCode"));
		assertTrue(expired.getString("errorMessage").startsWith(app.getString(StringIds.expired)));
		assertEquals(app.getString(StringIds.expired), notificationText(2));
		assertFalse(intBinder.isRegistered());
	}

	@Test
	public void pushMessagesReachTheServiceThroughGcmService() throws Exception {
		addAccount();
		start();
		service.regStore.loadFromJson(EXPIRED_TRIAL);
		long before = System.currentTimeMillis();

		// regCheck: the refused check counts as a failed attempt and sets the next check
		push("regCheck");
		// After the refused regCheck the version is 1, and getPunahSameekshaSamayam is no earlier
		// than the time taken just before the push.
		assertEquals(1, service.regStore.getVersion());
		assertTrue(service.regStore.getUserInfo().getPunahSameekshaSamayam() >= before);
		assertEquals(4, listener.last("onTrialExpired").getInt("errorCode"));

		// cancelOrder: the purchase is canceled
		push("cancelOrder");
		// cancelOrder moves konugoluSthiti to 1. It reports errorCode 15 through
		// onPurchaseStarted, with purchase_canceled first.
		assertEquals(1, service.regStore.getUserInfo().getKonugoluSthiti());
		Bundle canceled = listener.last("onPurchaseStarted");
		assertEquals(15, canceled.getInt("errorCode"));
		assertTrue(canceled.getString("errorMessage").startsWith(app.getString(StringIds.purchase_canceled)));
		assertFalse(intBinder.isRegistered());
	}

	@Test
	public void registrationDataRoundTripsThroughJson() {
		// A new store built on the app, with nothing set, reports no registration data.
		RegistrationManager store = new RegistrationManager(app);
		assertTrue(store.hasNoRegistrationData());
		// The licence status arrives as two models. Their vivaralu JSON fill billingConfig and
		// pendingInfo respectively, as the assertions below read back.
		store.setLicenseStatus(new AnuvartanamModel().set("vivaralu",
				"{\"saruku\":\"sku\",\"bahyaSanketam\":\"key\",\"kaPuVyavadhi\":1000,\"gaPuVyavadhi\":2000,\"gaPuSankhya\":3}"));
		store.setLicenseStatus(new MeghasandeshikaModel().setVivaralu("{\"gurtimpu\":\"token\",\"anuvartanaRoopantaram\":7}"));
		TrialState trial = new TrialState();
		trial.setKonugoluSthiti(3);
		trial.setUchitaViniyogaAvadhi(1234L);
		store.setUserInfo(trial);
		store.setVersion(2);

		RegistrationManager loaded = new RegistrationManager(app);
		// A second store reads the first store's toJson output, so each checked field must survive
		// serialization and parsing.
		loaded.loadFromJson(store.toJson());
		assertFalse(loaded.hasNoRegistrationData());
		assertEquals(3, loaded.getUserInfo().getKonugoluSthiti());
		assertEquals(1234L, loaded.getUserInfo().getUchitaViniyogaAvadhi());
		assertEquals("sku", loaded.getBillingConfig().getSaruku());
		assertEquals("key", loaded.getBillingConfig().getBahyaSanketam());
		assertEquals(2000L, loaded.getBillingConfig().getGaPuVyavadhi());
		assertEquals(3, loaded.getBillingConfig().getGaPuSankhya());
		assertEquals("token", loaded.getPendingInfo().getGurtimpu());
		assertEquals(7, loaded.getPendingInfo().getAnuvartanaRoopantaram());
		assertEquals(2, loaded.getVersion());
	}
}
