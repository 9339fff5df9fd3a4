/*
 * Edits a list of stops, each an address row with a label, and asks for a route when at least two
 * addresses are filled in. addressFields and labelFields hold the rows in screen order and stay
 * index-aligned; they start with the origin and the first stop from the layout, and addStop
 * appends further rows to both. Show hands the filled addresses and labels to a GeocodeTask behind
 * a progress dialog, and showCandidateChooser lets the user pick among several geocoding answers
 * for one address. The rows and the round-trip flag survive recreation through the saved-state
 * bundle, and a LicenseChecker checks access on every resume and is unbound on destroy.
 */
package com.pelvolio.roundtrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvolio.billing.LicenseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	EditText originAddress;
	EditText originLabel;
	EditText stop1Address;
	EditText stop1Label;
	LinearLayout stopsContainer;
	Button suggestionsButton;
	Button addButton;
	Button showButton;
	/**
	 * Geocoding answers for the last Show; candidateIndex points at the one the chooser shows or
	 * searches from next.
	 */
	List<GeocodeResponse> candidates;
	int candidateIndex;
	CheckBox roundTripCheckBox;
	List<EditText> addressFields;
	// The rows whose addresses the last Show handed on, in the order of their answers.
	List<EditText> candidateFields;
	List<EditText> labelFields;
	ProgressDialog progressDialog;
	
	private LicenseChecker licenseChecker;
	
	/**
	 * Opens a GET request with a 15 s connect timeout and a 10 s read timeout; getResponseCode
	 * forces the request to be sent before the body stream is returned, and the caller owns that
	 * stream.
	 */
	public static InputStream openStream(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setReadTimeout(10000 /* milliseconds */);
		connection.setConnectTimeout(15000 /* milliseconds */);
		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.connect();
		connection.getResponseCode();
		return connection.getInputStream();
	}
	
	private void addStop(String address, String label) {
		View stopView = getLayoutInflater().inflate(R.layout.extra_stop_view, null);
		EditText addressField = (EditText)stopView.findViewById(R.id.address);
		EditText labelField = (EditText)stopView.findViewById(R.id.label);
		Button remove = (Button)stopView.findViewById(R.id.remove);
		remove.setOnClickListener(new RemoveRowListener(this, stopView, addressField, labelField));
		stopsContainer.addView(stopView);
		// Both lists get the new row at the same index, which onClick relies on when it reads
		// labelFields.get(i) for addressFields.get(i).
		addressFields.add(addressField);
		labelFields.add(labelField);
		if (address != null) {
			addressField.setText(address);
		}
		if (label != null) {
			labelField.setText(label);
		}		
	}
	
	/**
	 * Clearing the reference makes repeated calls do nothing.
	 */
	private void removeSuggestionsButton() {
		if (suggestionsButton != null) {
			stopsContainer.removeView(suggestionsButton);
			suggestionsButton = null;
		}		
	}
	
	public void showCandidateChooser() {
		// An index past the end wraps to 0, so the search starts over from the first answer.
		if (candidateIndex >= candidates.size()) {
			candidateIndex = 0;
		}
		while (candidateIndex < candidates.size()) {
			GeocodeResponse candidate = candidates.get(candidateIndex);
			// Answers that failed, or that hold one result or none, need no choice and are
			// skipped; e.g. with answers holding 1, 3 and 2 results and index 0, the dialog shows
			// the 3 choices of the second answer.
			if (!candidate.isOk() || candidate.results.keySet().size() <= 1) {
				candidateIndex++;
			} else {
				break;
			}
		}
		// When no answer is ambiguous, no dialog is shown.
		if (candidateIndex < candidates.size()) {
			GeocodeResponse candidate = candidates.get(candidateIndex);
			String[] choices = candidate.results.keySet().toArray(new String[0]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(candidate.query)
				.setItems(choices, new SuggestionChoiceListener(this, choices));
		    AlertDialog dialog = builder.create();
		    dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbtn:
			removeSuggestionsButton();
			addStop(null, null);
			break;
		case R.id.showbtn:
			removeSuggestionsButton();
			List<String> addressList = new ArrayList<String>();
			List<String> labelList = new ArrayList<String>();
			// Rows with an empty address are skipped; candidateFields keeps the row of each address.
			candidateFields = new ArrayList<EditText>();
			for (int i = 0; i < addressFields.size(); i++) {
				EditText addressField = addressFields.get(i);
				if (addressField.getText().length() > 0) {
					addressList.add(addressField.getText().toString());
					candidateFields.add(addressField);
					// A blank label is replaced by the hint and the row's 1-based position and
					// written back into the field; e.g. rows "A", "" and "C" give addresses A and
					// C, and the third row's label becomes the hint plus " 3".
					String label = labelFields.get(i).getText().toString();
					if (label==null || label.isEmpty()) {
						label = getString(R.string.address_hint2) + " " + String.valueOf(i+1);
						labelFields.get(i).setText(label);
					}
					labelList.add(label);
				}
			}
			// A route needs at least two filled addresses; otherwise only a toast is shown.
			if (addressList.size() > 1) {
				progressDialog = ProgressDialog.show(this, getString(R.string.calculating), null);
				GeocodeTask geocodeTask = new GeocodeTask(this, this);
				geocodeTask.execute(addressList, labelList);
			}
			else
			{
				Toast.makeText(this, getString(R.string.need_addresses), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		addButton = (Button)findViewById(R.id.addbtn);
		showButton = (Button)findViewById(R.id.showbtn);
		LinearLayout originView = (LinearLayout)findViewById(R.id.origin);
		originAddress = (EditText)originView.findViewById(R.id.address);
		originLabel = (EditText)originView.findViewById(R.id.label);
		LinearLayout stop1View = (LinearLayout)findViewById(R.id.stop1);
		stop1Address = (EditText)stop1View.findViewById(R.id.address);
		stop1Label = (EditText)stop1View.findViewById(R.id.label);
		addButton.setOnClickListener(this);
		showButton.setOnClickListener(this);
		stopsContainer = (LinearLayout)findViewById(R.id.stops);
		addressFields = new ArrayList<EditText>();
		addressFields.add(originAddress);
		addressFields.add(stop1Address);
		labelFields = new ArrayList<EditText>();
		labelFields.add(originLabel);
		labelFields.add(stop1Label);
		roundTripCheckBox = (CheckBox)findViewById(R.id.roundtrip);
		licenseChecker = new LicenseChecker(this);	
		
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			String[] stops = savedInstanceState.getStringArray("Stops");
			String[] labels = savedInstanceState.getStringArray("Labels");
			// Reading stops[0] and stops[1] needs at least two saved entries, matching the two
			// fixed rows; any further entries become new rows through addStop.
			originAddress.setText(stops[0]);
			originLabel.setText(labels[0]); 
			stop1Address.setText(stops[1]);
			stop1Label.setText(labels[1]);
			if (stops.length > 2) {
				for (int i = 2; i < stops.length; i++) {
					addStop(stops[i], labels[i]);
				}
			}
			roundTripCheckBox.setChecked(savedInstanceState.getBoolean("Roundtrip"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		licenseChecker.unbind();
		super.onDestroy();
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;		
		default:
			break;
		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		licenseChecker.checkAccess();
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the stops, their labels and the round-trip flag
		List<String> addresses = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (EditText et : addressFields) {
			addresses.add(et.getText().toString());
		}
		for (EditText et : labelFields) {
			labels.add(et.getText().toString());
		}
		if (!addresses.isEmpty()) {
			savedInstanceState.putStringArray("Stops", addresses.toArray(new String[0]));
			savedInstanceState.putStringArray("Labels", labels.toArray(new String[0]));
		}
		savedInstanceState.putBoolean("Roundtrip", roundTripCheckBox.isChecked());
	}	
}
