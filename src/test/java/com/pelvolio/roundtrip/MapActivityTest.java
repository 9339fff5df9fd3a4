/*
 * Exercises MapActivity under Robolectric, with stops packed into intent extras or saved state. It
 * covers route drawing and marker order, the warning and error dialogs, the directions list,
 * request parameters built from settings, restoring without a fetch, and the directions JSON
 * parser. Each test starts the maps web server and makes AsyncTask work run inline. Opening the
 * activity and idling the main looper therefore completes the directions fetch before assertions,
 * which read the map's markers, polylines, camera and mapType fields directly. Settings reach the
 * activity through the app's default SharedPreferences, which tests write before opening it.
 */
package com.pelvolio.roundtrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mapsweb.MapsWebServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private static final String[] ADDRESSES = { "Chicago, IL, USA", "Kansas City, MO, USA", "Peoria, IL, USA", "St. Louis, MO, USA" };
	/**
	 * Coordinates are kept as flat pairs, so stop i's latitude is at 2i and its longitude at 2i +
	 * 1, parallel to ADDRESSES and LABELS.
	 */
	private static final double[] LATLNG = { 41.8781, -87.6298, 39.0997, -94.5786, 40.6936, -89.5890, 38.6270, -90.1994 };
	private static final String[] LABELS = { "C", "K", "P", "S" };

	private MapsWebServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void setUp() throws Exception {
		server = MapsWebServer.startAsProxy();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Picks stops by index into the shared arrays; for example stops(false, 0, 2) gives Chicago
	 * and Peoria with latlng {41.8781, -87.6298, 40.6936, -89.5890}.
	 */
	private static Bundle stops(boolean roundTrip, int... which) {
		String[] addresses = new String[which.length];
		String[] labels = new String[which.length];
		double[] latlng = new double[which.length * 2];
		for (int i = 0; i < which.length; i++) {
			addresses[i] = ADDRESSES[which[i]];
			labels[i] = LABELS[which[i]];
			latlng[i * 2] = LATLNG[which[i] * 2];
			latlng[i * 2 + 1] = LATLNG[which[i] * 2 + 1];
		}
		Bundle extras = new Bundle();
		extras.putStringArray("addresses", addresses);
		extras.putStringArray("labels", labels);
		extras.putDoubleArray("latlng", latlng);
		extras.putBoolean("roundtrip", roundTrip);
		return extras;
	}

	/**
	 * The idle after setup runs the posted result of the fetch, so the map or an error dialog is
	 * in place when this returns.
	 */
	private ActivityController<MapActivity> open(Bundle extras) {
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
				new Intent(context, MapActivity.class).putExtras(extras)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * A fresh menu goes through both create and prepare, so the warnings item's visibility
	 * reflects the activity's current state.
	 */
	private static boolean warningsShown(MapActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.action_warnings).isVisible();
	}

	/**
	 * Markers are compared in the order they were added, and the count must match exactly.
	 */
	private static void assertMarkers(GoogleMap map, String... titles) {
		assertEquals(titles.length, map.markers.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], map.markers.get(i).getTitle());
		}
	}

	/** Leaves the app's requests nowhere to go but a closed loopback port. */
	private void stopServer() {
		// The port is read before stopping, since it is needed after the server is gone.
		int port = server.getPort();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void mapDrawsTheRouteInWaypointOrderAndSurvivesRecreation() {
		prefs.edit().putBoolean("avoid_tolls", true).commit();
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Holding the fetch instead of running it shows that googleMap is already set when setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		ActivityController<MapActivity> controller = open(stops(true, 0, 1, 2, 3));
		MapActivity activity = controller.get();
		// the map is looked up on the UI thread, before the fetch runs
		assertNotNull(activity.googleMap);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// The held fetch runs only now; the idle that follows delivers its result to the main
		// thread.
		fetches.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = activity.googleMap;
		// nearest first from Chicago: Peoria, St. Louis, Kansas City
		assertMarkers(map, "C", "P", "S", "K");
		// The route is drawn as a single polyline with five points.
		assertEquals(5, map.polylines.get(0).getPoints().size());
		// Chicago is the northernmost stop and Kansas City the westernmost, so they set the
		// northeast latitude and the southwest longitude.
		assertEquals(41.8781, map.camera.bounds.northeast.latitude, 1e-9);
		assertEquals(-94.5786, map.camera.bounds.southwest.longitude, 1e-9);
		assertTrue(warningsShown(activity));
		shadowOf(activity).clickMenuItem(R.id.action_warnings);
		CharSequence[] warnings = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(2, warnings.length);
		// The second warning entry starts with the warning string followed by " : ".
		assertTrue(warnings[1].toString().startsWith(activity.getString(R.string.warning) + " : "));

		stopServer();
		// The server is already stopped, so markers after recreation come from saved state, and
		// the screen stays open.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertMarkers(controller.get().googleMap, "C", "P", "S", "K");
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void noRouteShowsAnErrorThatClosesTheScreen() {
		Bundle extras = stops(false, 0, 2);
		// Latitude 95 is out of range; the server's ZERO_RESULTS status is appended to error_msg
		// in the dialog, the warnings item stays hidden, and the positive button finishes the
		// activity.
		extras.putDoubleArray("latlng", new double[] { 95, 0, 40, 0 });
		MapActivity activity = open(extras).get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_msg) + "ZERO_RESULTS", shadowOf(error).getMessage().toString());
		assertFalse(warningsShown(activity));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void directionsListOpensALegInMaps() {
		prefs.edit().putString("travel_mode", "Walking").commit();
		MapActivity activity = open(stops(false, 0, 2, 3)).get();
		shadowOf(activity).clickMenuItem(R.id.action_directions);
		shadowOf(Looper.getMainLooper()).idle();
		DirectionsFragment fragment = (DirectionsFragment) activity.getFragmentManager().findFragmentByTag("directionsFragment");
		ListAdapter rows = fragment.getListAdapter();
		// copyright, each leg and its step
		assertEquals(5, rows.getCount());
		View leg = rows.getView(1, null, fragment.getListView());
		assertEquals("C to P", ((TextView) leg.findViewById(android.R.id.text1)).getText().toString());
		leg.performClick();
		Intent maps = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
		// The Walking mode shows up as dirflg=w, and both addresses are form-encoded, with commas
		// as %2C and spaces as +.
		assertEquals("http://maps.google.com/maps?saddr=Chicago%2C+IL%2C+USA&daddr=Peoria%2C+IL%2C+USA&dirflg=w&sensor=true",
				maps.getDataString());

		shadowOf(activity).clickMenuItem(R.id.action_map);
		shadowOf(Looper.getMainLooper()).idle();
		// Switching back to the map removes the directions fragment.
		assertNull(activity.getFragmentManager().findFragmentByTag("directionsFragment"));
	}

	@Test
	public void settingsFromBothMenusReachTheRoute() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("travel_mode")).setValue("Transit");
		((CheckBoxPreference) settings.findPreference("avoid_highways")).setChecked(true);
		((ListPreference) settings.findPreference("map_type")).setValue("2");
		MapActivity activity = open(stops(false, 0, 2)).get();
		assertEquals(4, activity.googleMap.mapType);
		assertTrue(activity.warnings.get(1).contains("highways"));
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void directionsParamsFollowTheSettings() {
		// With no settings saved the parameters are empty. The boolean selects the form: true
		// gives the maps-app flags seen as &dirflg=r for transit, false gives &mode=transit. Avoid
		// choices are joined with "|", tolls before highways, and driving adds no mode parameter.
		assertEquals("", MapActivity.buildDirectionsParams(context, prefs, true));
		prefs.edit().putString("travel_mode", "driving").putBoolean("avoid_tolls", true).commit();
		assertEquals("&avoid=tolls", MapActivity.buildDirectionsParams(context, prefs, false));
		prefs.edit().putString("travel_mode", "Transit").putBoolean("avoid_highways", true)
				.putBoolean("show_alternatives", true).commit();
		assertEquals("&dirflg=r&avoid=tolls|highways&alternatives=true", MapActivity.buildDirectionsParams(context, prefs, true));
		assertEquals("&mode=transit&avoid=tolls|highways&alternatives=true", MapActivity.buildDirectionsParams(context, prefs, false));
		prefs.edit().putBoolean("avoid_tolls", false).commit();
		assertEquals("&mode=transit&avoid=highways&alternatives=true", MapActivity.buildDirectionsParams(context, prefs, false));
	}

	/**
	 * Builds saved state for the four stops with the given labels, and one route whose
	 * waypointOrder is added only when it is not null. The server is stopped first, so the screen
	 * can be drawn only from this state.
	 */
	private MapActivity restore(String waypointOrder, String... labels) {
		Bundle state = stops(false, 0, 1, 2, 3);
		state.putStringArray("labels", labels);
		state.putString("directions", "{\"routes\":[{" + (waypointOrder == null ? "" : "\"waypointOrder\":" + waypointOrder + ",")
				+ "\"overviewPolyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},"
				+ "\"bounds\":{\"northeast\":{\"latitude\":2,\"longitude\":2},\"southwest\":{\"latitude\":1,\"longitude\":1}}}]}");
		stopServer();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void markersFollowTheWaypointOrderElseTheStops() {
		// point to point: waypoints are stops 1 and 2, the last stop is the destination
		GoogleMap map = restore("[1,0]", "C", "K", "", "S").googleMap;
		// Order [1,0] over the waypoints, stops 1 and 2, visits stop 2 before stop 1; its blank
		// label stays blank, and its snippet is Peoria's address.
		assertMarkers(map, "C", "", "K", "S");
		assertEquals(ADDRESSES[2], map.markers.get(1).getSnippet());
		// LATLNG[3] is Kansas City's longitude, now on the third marker.
		assertEquals(LATLNG[3], map.markers.get(2).getPosition().longitude, 0);
		// without an order: the stops as given, a blank label numbered
		map = restore(null, "C", "K", "", "S").googleMap;
		assertMarkers(map, "C", "K", "3", "S");
		// With no order the blank label becomes its 1-based position, "3", and the third marker is
		// Peoria at LATLNG[5].
		assertEquals(LATLNG[5], map.markers.get(2).getPosition().longitude, 0);
	}

	@Test
	public void directionsParserLeavesAbsentAndEmptyPartsNull() throws Exception {
		Directions directions = Directions.parseStream(new ByteArrayInputStream(
				"{\"routes\":[],\"status\":\"ZERO_RESULTS\"}".getBytes(StandardCharsets.UTF_8)));
		// An empty routes array parses to null routes, and the status is kept as given.
		assertNull(directions.routes);
		assertEquals("ZERO_RESULTS", directions.status);
		directions = Directions.parseStream(new ByteArrayInputStream(("{\"routes\":[{\"warnings\":[],\"waypoint_order\":[],"
				+ "\"fare\":{\"value\":[1]},\"legs\":[{\"steps\":[{\"html_instructions\":\"Go\"}]}]}]}").getBytes(StandardCharsets.UTF_8)));
		Route route = directions.routes.get(0);
		// Without a status key the status stays null; empty warnings and waypoint_order arrays
		// also give null, while html_instructions maps to htmlInstructions.
		assertNull(directions.status);
		assertNull(route.warnings);
		assertNull(route.waypointOrder);
		assertEquals("Go", route.legs.get(0).steps.get(0).htmlInstructions);
	}
}
