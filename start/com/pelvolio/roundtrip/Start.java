/*
 * Runs MainActivity once under Robolectric, either from main or as a JUnit test, and reports what
 * it shows. Before launching, it wires the registration service's binders and a billing binder to
 * the intents the app binds with, and it starts the maps web server, which is stopped in finally
 * even if a step fails. It then prints the visible text, names the next started activity and
 * renders the decor view at 1080 by 1920 into a PNG.
 */
package com.pelvolio.roundtrip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.pelvolio.billing.IntroActivity;
import com.pelvolio.billing.RegistrationHelper;
import com.pelvolio.billing.RegistrationService;
import com.pelvolio.billing.purchase.IabHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import mapsweb.MapsWebServer;

/**
 * Starts the app with Robolectric as its Android host: the registration service is created and its
 * binders are handed to the bind intents, Play's billing stand-in answers its bind, the maps web stand-in listens on loopback behind the HTTP
 * proxy setting, and the launcher activity is brought up. Prints what the first screen shows and
 * what it started next, and writes target/start.png. Run with: mvn -q -Pstart verify
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Runs this class's tests, prints the trace of each failure, and exits with status 0 on
	 * success and 1 otherwise.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MapsWebServer web = MapsWebServer.startAsProxy();
		try {
			Application app = RuntimeEnvironment.getApplication();
			RegistrationService service = Robolectric.buildService(RegistrationService.class).create().get();
			ComponentName name = new ComponentName(app, RegistrationService.class);
			Intent defaultBind = RegistrationHelper.newBindIntent(app);
			Intent actionBind = new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT").setPackage(app.getPackageName());
			// The same service object answers both bind intents, but each binder comes from onBind
			// called with its own intent.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(defaultBind, name, service.onBind(defaultBind));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(actionBind, name, service.onBind(actionBind));
			// Google Play's billing service, answering unpaid.
			Intent billingBind = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BIND_PACKAGE);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingBind,
					new ComponentName(IabHelper.BIND_PACKAGE, "InAppBillingService"), new InAppBillingStandIn(app));

			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Runs work queued during setup before the screen is read, so what is printed reflects
			// any state it changed.
			shadowOf(activity.getMainLooper()).idle();
			System.out.println("Screen: " + activity.getTitle());
			print(activity.getWindow().getDecorView());
			// Null when nothing was started, which is reported as "nothing".
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("Started next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
			if (next != null && IntroActivity.class.getName().equals(next.getComponent().getClassName())) {
				System.out.println("The licence gate opened the intro: no EULA is accepted yet.");
			}

			View root = activity.getWindow().getDecorView();
			// Exact measure and layout at the bitmap's size give every view its bounds before
			// drawing; without them the views would have no size to draw into.
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// FileOutputStream throws if the target directory does not exist; try-with-resources
			// closes the file even when compress fails.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png");
		} finally {
			web.stop();
		}
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView's text, or its hint when
	 * the text is empty. A view that is not VISIBLE is skipped along with all of its children, and
	 * a view with neither text nor hint prints nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
