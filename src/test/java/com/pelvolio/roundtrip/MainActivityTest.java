/*
 * Drives MainActivity under Robolectric through adding and removing rows, saved state, geocoding,
 * the chooser for ambiguous answers and the hand-off to MapActivity, and checks the geocode parser
 * on its own. Each test starts the maps web server and makes AsyncTask work run inline before
 * building the activity. A click on the show button plus one idle of the main looper therefore
 * finishes a whole lookup before the assertions run. Rows are reached by index through
 * addressFields and labelFields, where row 0 is the origin. Some tests write the activity's
 * candidates, candidateFields and candidateIndex directly, so the chooser can be tested without a
 * lookup.
 */
package com.pelvolio.roundtrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import mapsweb.MapsWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MapsWebServer server;
	/**
	 * Kept so a test can recreate the activity; after recreate() a new instance replaces the old
	 * one, so activity must be read again from the controller.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = MapsWebServer.startAsProxy();
		// With an inline executor, AsyncTask background work runs on the calling thread and is
		// done by the time execute returns; only the posted results still need the main looper to
		// be idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// the licence gate's own starts
		shadowOf(activity).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The row must already exist, since list get throws for an index past the rows shown; tests
	 * click the add button first to get rows beyond the origin and first stop.
	 */
	private void enter(int row, String address, String label) {
		activity.addressFields.get(row).setText(address);
		activity.labelFields.get(row).setText(label);
	}

	/**
	 * Idling runs the posted geocode results and any UI updates they cause. The return is the next
	 * started activity, or null when show started nothing, which is how tests see that the map did
	 * not open.
	 */
	private Intent show() {
		activity.findViewById(R.id.showbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Places come as flat triples of address, latitude and longitude, so "C1", 1.0, 1.0, "C2",
	 * 2.0, 2.0 gives two results; the numbers must be double literals because they are cast to
	 * Double. Results go into a HashMap, so their order is not the order given here.
	 */
	private static GeocodeResponse answer(String status, String query, Object... places) {
		GeocodeResponse response = new GeocodeResponse();
		response.status = status;
		response.query = query;
		response.results = new HashMap<String, Coordinates>();
		for (int i = 0; i < places.length; i += 3) {
			Coordinates c = new Coordinates();
			c.latitude = (Double) places[i + 1];
			c.longitude = (Double) places[i + 2];
			response.results.put((String) places[i], c);
		}
		return response;
	}

	@Test
	public void rowsSurviveRecreationAndShowNeedsTwoAddresses() {
		activity.findViewById(R.id.addbtn).performClick();
		activity.findViewById(R.id.addbtn).performClick();
		enter(0, "Boston", "Home");
		enter(2, "Lyon", "");
		enter(3, "Berlin", "B");
		// Removes the first added row ("Lyon"), so "Berlin" moves from row 3 to row 2, as the
		// asserts after recreation expect.
		activity.stopsContainer.getChildAt(0).findViewById(R.id.remove).performClick();
		activity.roundTripCheckBox.setChecked(true);

		// The rows, texts and checkbox below are checked after this call, so they must come back
		// through the saved-state path.
		controller.recreate();
		activity = controller.get();
		shadowOf(activity).clearNextStartedActivities();
		assertEquals(1, activity.stopsContainer.getChildCount());
		assertEquals("Boston", activity.originAddress.getText().toString());
		assertEquals("Home", activity.originLabel.getText().toString());
		assertEquals("Berlin", activity.addressFields.get(2).getText().toString());
		assertEquals("B", activity.labelFields.get(2).getText().toString());
		assertTrue(activity.roundTripCheckBox.isChecked());

		// Leaves only the origin and an empty first stop; with one address filled, show starts
		// nothing and shows the need_addresses toast instead.
		activity.stopsContainer.getChildAt(0).findViewById(R.id.remove).performClick();
		assertEquals(2, activity.addressFields.size());
		assertNull(show());
		assertEquals(activity.getString(R.string.need_addresses), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showGeocodesAndOpensTheMap() {
		enter(0, "chicago", "Home");
		enter(1, "Peoria", "");
		activity.roundTripCheckBox.setChecked(true);
		Intent intent = show();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertArrayEquals(new String[] { "Chicago, IL, USA", "Peoria, IL, USA" }, intent.getStringArrayExtra("addresses"));
		// Coordinates arrive as latitude and longitude pairs in row order: Chicago at 0 and 1,
		// Peoria at 2 and 3.
		assertArrayEquals(new double[] { 41.8781, -87.6298, 40.6936, -89.5890 }, intent.getDoubleArrayExtra("latlng"), 1e-9);
		// a blank label becomes the hint and the row's number, also in the field
		assertArrayEquals(new String[] { "Home", "Stop 2" }, intent.getStringArrayExtra("labels"));
		assertEquals("Stop 2", activity.stop1Label.getText().toString());
		// The lowercase input is replaced by the formatted address from the answer, and the field
		// is tinted blue to mark that it resolved.
		assertEquals("Chicago, IL, USA", activity.originAddress.getText().toString());
		assertEquals(activity.getColor(android.R.color.holo_blue_light), ((ColorDrawable) activity.originAddress.getBackground()).getColor());
		assertTrue(intent.getBooleanExtra("roundtrip", false));
	}

	@Test
	public void ambiguousAddressIsChosenThenShowGoesOn() {
		enter(0, "Springfield", "S");
		enter(1, "Nowhere at all", "N");
		assertNull(show());
		// An ambiguous answer puts the suggestions button at the top of the stops container, and
		// no map opens.
		assertSame(activity.suggestionsButton, activity.stopsContainer.getChildAt(0));
		assertEquals(2, activity.candidates.size());

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists three entries for this query; the test then picks the second and
		// expects exactly that text in the origin field.
		assertEquals(3, shadowOf(chooser).getItems().length);
		String picked = shadowOf(chooser).getItems()[1].toString();
		shadowOf(chooser).clickOnItem(1);
		assertEquals(picked, activity.originAddress.getText().toString());

		activity.stop1Address.setText("boston");
		Intent intent = show();
		// Once all rows resolve, the suggestions button is cleared, and the origin keeps the
		// address picked earlier.
		assertNull(activity.suggestionsButton);
		assertEquals(picked, intent.getStringArrayExtra("addresses")[0]);
		assertEquals("Boston, MA, USA", intent.getStringArrayExtra("addresses")[1]);
	}

	@Test
	public void answersPastAnEmptyRowGoToTheirOwnRows() {
		activity.findViewById(R.id.addbtn).performClick();
		activity.findViewById(R.id.addbtn).performClick();
		enter(0, "Chicago", "C");
		enter(2, "Springfield", "S");
		enter(3, "Boston", "B");
		assertNull(show());
		assertEquals("Chicago, IL, USA", activity.addressFields.get(0).getText().toString());
		// The empty row is skipped: it gets no text and no coloured background, and answers for
		// later rows are not shifted onto it.
		assertEquals("", activity.addressFields.get(1).getText().toString());
		assertFalse(activity.addressFields.get(1).getBackground() instanceof ColorDrawable);
		// Row 2's ambiguous answer tints it orange rather than the blue of a resolved row.
		assertEquals(activity.getColor(android.R.color.holo_orange_light), ((ColorDrawable) activity.addressFields.get(2).getBackground()).getColor());
		assertEquals("Boston, MA, USA", activity.addressFields.get(3).getText().toString());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		String picked = shadowOf(chooser).getItems()[0].toString();
		shadowOf(chooser).clickOnItem(0);
		assertEquals("", activity.addressFields.get(1).getText().toString());
		// The pick goes to row 2, the row that asked, not to the empty row 1.
		assertEquals(picked, activity.addressFields.get(2).getText().toString());

		Intent intent = show();
		// The empty row is left out of the extras, so three addresses and labels go to the map.
		assertArrayEquals(new String[] { "Chicago, IL, USA", picked, "Boston, MA, USA" }, intent.getStringArrayExtra("addresses"));
		assertArrayEquals(new String[] { "C", "S", "B" }, intent.getStringArrayExtra("labels"));
	}

	@Test
	public void chooserSkipsUnambiguousAndFailedAnswers() {
		activity.findViewById(R.id.addbtn).performClick();
		activity.findViewById(R.id.addbtn).performClick();
		activity.candidates = new ArrayList<GeocodeResponse>(Arrays.asList(
				answer("ZERO_RESULTS", "a"),
				answer("OK", "b", "B1", 1.0, 1.0),
				answer("OK", "c", "C1", 1.0, 1.0, "C2", 2.0, 2.0),
				answer("OK", "d", "D1", 1.0, 1.0, "D2", 2.0, 2.0)));
		// Points picks at the four rows present after the two adds, one row for each answer below.
		activity.candidateFields = activity.addressFields;
		// A starting value of 7 does not change where the search begins: the chooser still lands
		// on index 2. Index 0 failed and index 1 has only one result, so neither needs a choice.
		activity.candidateIndex = 7;
		activity.showCandidateChooser();
		assertEquals(2, activity.candidateIndex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(3, activity.candidateIndex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// After the last ambiguous answer the index wraps to 0, and the pick is stored as
		// chosenIndex on the answer itself.
		assertEquals(0, activity.candidateIndex);
		assertEquals(1, activity.candidates.get(3).chosenIndex);

		// Clears the record of dialogs, so the null below proves that no new chooser opened once
		// no answer had more than one result.
		ShadowAlertDialog.reset();
		activity.candidates.remove(3);
		activity.candidates.remove(2);
		activity.showCandidateChooser();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void matchingAnswersAreReused() {
		activity.findViewById(R.id.addbtn).performClick();
		GeocodeResponse chosen = answer("OK", "Two", "X", 3.0, 4.0, "Y", 5.0, 6.0);
		chosen.chosenIndex = 1;
		// HashMap key order is not insertion order, so the expected second key is read from the
		// map rather than assumed to be "Y".
		String second = chosen.results.keySet().toArray(new String[0])[1];
		activity.candidates = new ArrayList<GeocodeResponse>(Arrays.asList(
				answer("OK", "Made Up Road", "Made Up Road, Nowhere", 1.0, 2.0),
				chosen,
				answer("OK", "Old text", "Old place", 9.0, 9.0)));
		// The row text differs from the stored query only in case, and the stored answer is still
		// used; "Old text" matches no row and does not show up in the output.
		enter(0, "made up road", "M");
		enter(1, "Two", "T");
		enter(2, "Berlin", "B");
		Intent intent = show();
		assertArrayEquals(new String[] { "Made Up Road, Nowhere", second, "Berlin, Germany" },
				intent.getStringArrayExtra("addresses"));
		Coordinates c = chosen.results.get(second);
		// The first pair comes from the reused answer, the second from the chosen key's
		// coordinates, and only Berlin is looked up afresh.
		assertArrayEquals(new double[] { 1, 2, c.latitude, c.longitude, 52.52, 13.405 }, intent.getDoubleArrayExtra("latlng"), 1e-9);
		assertArrayEquals(new String[] { "M", "T", "B" }, intent.getStringArrayExtra("labels"));
	}

	@Test
	public void geocodeParserDropsIncompleteResults() throws Exception {
		GeocodeResponse response = GeocodeResponse.parse(new ByteArrayInputStream((
				"{\"results\":[{\"formatted_address\":\"A\",\"geometry\":{\"bounds\":{},\"location\":{\"lat\":1,\"lng\":2}}},"
				+ "{\"formatted_address\":\"No location\"},{\"geometry\":{\"location\":{\"lat\":3,\"lng\":4}}},"
				+ "{\"formatted_address\":\"A\",\"types\":[\"x\"],\"geometry\":{\"location\":{\"lat\":5,\"lng\":6}}}],\"status\":\"OK\"}")
				.getBytes(StandardCharsets.UTF_8)));
		assertTrue(response.isOk());
		// The second entry has no geometry and the third has no formatted_address, so both are
		// dropped. The two entries for "A" share one map key, and the later one, at 5 and 6,
		// replaces the first.
		assertEquals(1, response.results.size());
		assertEquals(5, response.results.get("A").latitude, 0);
		assertEquals(6, response.results.get("A").longitude, 0);

		response = GeocodeResponse.parse(new ByteArrayInputStream("{\"results\":[]}".getBytes(StandardCharsets.UTF_8)));
		// An empty results array gives null results, and a missing status reads as UNKNOWN_ERROR.
		assertNull(response.results);
		assertEquals("UNKNOWN_ERROR", response.status);
		assertFalse(response.isOk());
	}
}
