/*
 * Tests the buttons of AboutActivity under Robolectric. It covers feedback mail with zipped logs,
 * plain-text feedback started by an action intent, and recommending the app to contacts picked in
 * a dialog. It also covers the EULA and open-source licence screens, registration, log collection
 * and cleanup, and the up button. setUp answers the registration service bind with a binder that
 * does nothing, so the screen opens without the real service. It also runs AsyncTask background
 * work inline, so results need only a main-looper idle. Most tests open the screen, click a view
 * through click() and read the intent it started.
 */
package com.pelvolio.roundtrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.pelvolio.billing.EULAActivity;
import com.pelvolio.billing.IRegistrationCallback;
import com.pelvolio.billing.RegistrationHelper;
import com.pelvolio.billing.RegistrationStub;
import com.pelvolio.billing.ViewIds;
import com.pelvolio.logging.FileLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/** The device's contacts provider: e-mail rows of (display name, address). */
	public static class ContactsProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs one value per projected column, so these two-value rows fit only a
			// projection of exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"Bob", "bob@example.com"});
			c.addRow(new Object[] {"Alice", "alice@example.com"});
			c.addRow(new Object[] {"Carol", "carol@example.com"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private File logDir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// logDir is where FileLogger writes. The tests put files there and check what the activity
		// leaves behind.
		logDir = FileLogger.getExternalDirectory(app);
		// the screen binds the registration service (its own tests are in billing): a quiet binder here
		RegistrationStub service = new RegistrationStub() {
			@Override public boolean isActive() { return false; }
			@Override public void stop() {}
			@Override public void addCallback(IRegistrationCallback cb) {}
			@Override public void removeCallback(IRegistrationCallback cb) {}
		};
		// The component is named by a string, and the stub, cast to IBinder, is what bindService
		// hands the screen.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(RegistrationHelper.newBindIntent(app),
				new ComponentName(app, "com.pelvolio.billing.RegistrationService"), (IBinder) service);
		// the tasks' background work runs at once; their results arrive through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private AboutActivity open() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private Intent click(AboutActivity activity, int button) {
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the next activity started after the click, or null if none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Unwraps the chooser to the intent it offers, after checking that it really is a chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void write(File file, String text) throws Exception {
		// try-with-resources closes the writer, so the text is on disk before the activity reads
		// the file.
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	@Test
	public void feedbackZipsTheLogFilesAndDropsEarlierZips() throws Exception {
		write(new File(logDir, "registration-log.txt"), "log line");
		File oldZip = new File(logDir, "logs1.zip");
		// An earlier zip in the log directory, which the feedback action must delete.
		write(oldZip, "old");

		AboutActivity activity = open();
		Intent mail = chosen(click(activity, R.id.feedbackBtn));

		assertEquals("application/zip", mail.getType());
		assertEquals(RegistrationHelper.buildDeviceReport(activity), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(oldZip.exists());
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached zip holds one entry, the log, whose size of 8 bytes is the length of "log
		// line". The old zip is not packed into it.
		try (ZipFile zip = new ZipFile(stream.getPath())) {
			assertEquals(1, zip.size());
			assertEquals(8, zip.getEntry("registration-log.txt").getSize());
		}
	}

	@Test
	public void feedbackActionSendsPlainTextWithoutLogsAndCloses() {
		Intent start = new Intent("com.pelvolio.billing.action.SEND_FEEDBACK");
		// Started with the SEND_FEEDBACK action, the screen sends mail at once, with no
		// attachment, and finishes.
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals("text/plain", mail.getType());
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendMailsTheCheckedContactsInBcc() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		AboutActivity activity = open();
		click(activity, R.id.recommendBtn);

		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(picker);
		// The provider returned the rows in another order, so this item shows the list is sorted
		// by name.
		assertEquals("Alice", shadow.getItems()[0].toString());
		// Net effect of the four clicks: items 0 and 1 end up checked.
		shadow.clickOnItem(0);
		shadow.clickOnItem(2);
		shadow.clickOnItem(1);
		shadow.clickOnItem(2); // Carol unchecked again
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
		// Compared as sets, because the order of the BCC addresses is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("alice@example.com", "bob@example.com")),
				new HashSet<>(Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_BCC))));
		// The body links to the app by its package id.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
	}

	@Test
	public void eulaOpensReadOnly() {
		Intent eula = click(open(), R.id.eulaBtn);
		assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
		EULAActivity shown = Robolectric.buildActivity(EULAActivity.class, eula).setup().get();
		// Opened from About, the EULA hides its button1 and checkBox1, leaving nothing to accept.
		assertEquals(View.GONE, shown.findViewById(ViewIds.button1).getVisibility());
		assertEquals(View.GONE, shown.findViewById(ViewIds.checkBox1).getVisibility());
	}

	@Test
	public void openSourceShowsTheLicenceTexts() {
		Intent intent = click(open(), R.id.openSrcBtn);
		OpenSrcLicensesActivity licenses = Robolectric.buildActivity(OpenSrcLicensesActivity.class, intent).setup().get();

		String text = ((TextView) licenses.findViewById(R.id.licenses)).getText().toString();
		// The text begins with map_utils_accredition and includes the Apache licence text, and the
		// screen stays open.
		assertTrue(text.startsWith(licenses.getString(R.string.map_utils_accredition)));
		assertTrue(text.contains("Apache License, Version 2.0"));
		assertFalse(licenses.isFinishing());
	}

	@Test
	public void licenseOpensRegistration() {
		AboutActivity activity = open();
		Intent register = click(activity, R.id.licenseBtn);
		// filterEquals compares action, data, type, class and categories, but not extras.
		assertTrue(register.filterEquals(RegistrationHelper.newRegisterIntent(activity)));
	}

	@Test
	public void logsAreCollectedCountedAndCleared() throws Exception {
		AboutActivity activity = open();
		// Each collection toast names the logcat target under logDir.
		String target = "logs will be collected to " + logDir.getAbsolutePath() + "/roundtrip-logcat";

		click(activity, R.id.logsBtn);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(target));
		click(activity, R.id.logsBtn);
		click(activity, R.id.logsBtn);
		// counter counts collection clicks: 3 after three clicks, then a long click collects again
		// and resets it to 0.
		assertEquals(3, activity.counter);
		ShadowToast.reset();
		assertTrue(activity.findViewById(R.id.logsBtn).performLongClick());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(target));
		assertEquals(0, activity.counter);

		write(new File(logDir, "registration-log.txt"), "x");
		click(activity, R.id.cleanLogsBtn);
		// cleanLogsBtn leaves logDir with no entries at all.
		assertArrayEquals(new String[0], logDir.list());
	}

	@Test
	public void upButtonGoesBack() {
		AboutActivity activity = open();
		// android.R.id.home is the up item, and handling it finishes the screen.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}
}
