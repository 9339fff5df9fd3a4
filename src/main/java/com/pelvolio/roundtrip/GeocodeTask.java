/*
 * Geocodes each stop address off the UI thread, reusing earlier settled responses, then colours
 * each candidate field on the UI thread by outcome. When every stop has a single match or a chosen
 * one, it packs addresses, coordinates and labels into an intent for MapActivity. Otherwise it
 * adds a suggestions button and a dialog, both leading to the activity's candidate chooser.
 * activity.candidates carries the responses between runs, so responses must stay index-aligned
 * with candidateFields. execute must get the address list first and the label list second.
 */
package com.pelvolio.roundtrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class GeocodeTask extends AsyncTask<List<String>, Void, List<GeocodeResponse>> {
	final MainActivity activity;
	Context context;
	
	public GeocodeTask(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	// Geocoding is done in a background task.
	@SuppressWarnings("unchecked")
	@Override
	protected List<GeocodeResponse> doInBackground(List<String>... names) {
		// names[0] holds the addresses to geocode and names[1] their labels, index-aligned.
		List<String> addresses = names[0];
		List<String> labels = names[1];
		List<GeocodeResponse> responses = new ArrayList<GeocodeResponse>();
		int index = 0;
		// Every pass adds exactly one response: reused, parsed, or the fallback below. This keeps
		// responses aligned with both input lists.
		for (String address : addresses) {
			if (activity.candidates != null
					&& index < activity.candidates.size()) {
				GeocodeResponse candidate = activity.candidates.get(index);
				// Check if some addresses now match old responses.
				if (candidate.isOk()
						&& (candidate.results.size() == 1
						|| candidate.chosenIndex >= 0)
						&& candidate.query != null
						&& address.equalsIgnoreCase(candidate.query)) {
					// Set the label.
					candidate.label = labels.get(index);
					responses.add(candidate);
					index++;
					continue;
				}
			}
			GeocodeResponse response = null;
			InputStream stream = null;
			try {
				String url = "http://maps.googleapis.com/maps/api/geocode/json?address=";
    			// The address is URL-encoded as UTF-8, so "Main St" is sent as "Main+St".
    			url += URLEncoder.encode(address, "UTF-8");
    			url += "&sensor=true";
    			stream = MainActivity.openStream(url);
    			response = GeocodeResponse.parse(stream);
    			if (response != null)
    				responses.add(response);
			} catch (java.io.UnsupportedEncodingException ex) {
			} catch (IOException ex) {
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ex) {
					}
				}
			}
			// Network or parse failures become INVALID_ADDRESS so the lists stay aligned with
			// candidateFields.
			if (response == null) {
				response = new GeocodeResponse();
				response.status = "INVALID_ADDRESS";
				responses.add(response);
			}
			// The query is recorded so the next run can compare it for reuse.
			response.query = address;
			response.label = labels.get(index);
			index++;
		}
		return responses;
	}

	// Show results.
	@Override
	protected void onPostExecute(List<GeocodeResponse> responses) {
		// The progress dialog is dismissed first, whatever the results are.
		activity.progressDialog.dismiss();

		int index = 0;
		boolean needSuggestions = false;
		for (GeocodeResponse response : responses) {
			if (response.isOk()
					&& response.results != null
					&& response.results.size() > 0) {
				// Orange marks several unresolved matches, blue a single match, and red a failure
				// or an empty result set. An OK response with several results and a chosenIndex
				// keeps its colour and needs no suggestion.
				if (response.results.size() > 1
						&& response.chosenIndex < 0) {
					// Multiple suggestions. Needs correction.
					activity.candidateFields.get(index).setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_light));
					needSuggestions = true;
				} else if (response.results.size() == 1) {
					// One result, normal/expected.
					String key = response.results.keySet().iterator().next();
					activity.candidateFields.get(index).setText(key);
					activity.candidateFields.get(index).setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
				}
			} else {
				activity.candidateFields.get(index).setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
				needSuggestions = true;
			}
			index++;
		}
		
		// These are stored even on failure, so the chooser and the next run both see this run's
		// responses.
		activity.candidates = responses;
		
		if (needSuggestions == false) {
			String[] addresses = new String[responses.size()];
			// Coordinates are interleaved, with stop i at 2i and 2i+1. Three stops give a length
			// of 6, and stop 1 sits at [2] and [3].
			double[] latlng = new double[responses.size() * 2];
			String[] labels = new String[responses.size()];
			int i = 0;
			for (GeocodeResponse response : responses) {
				labels[i] = response.label;
				if (response.results.size() == 1) {
					addresses[i] = response.results.keySet().iterator().next();
					Coordinates location = response.results.get(addresses[i]);
					latlng[i * 2] = location.latitude;
					latlng[i * 2 + 1] = location.longitude;
				} else if (response.chosenIndex >= 0) {
					// chosenIndex is read as a position in the results map's key iteration order.
					addresses[i] = response.results.keySet().toArray(new String[0])[response.chosenIndex];
					Coordinates location = response.results.get(addresses[i]);
					latlng[i * 2] = location.latitude;
					latlng[i * 2 + 1] = location.longitude;
				} else {
					Log.e("MainActivity", "How is this possible??");
					addresses[i] = response.results.keySet().toArray(new String[0])[0];
					Coordinates location = response.results.get(addresses[i]);
					latlng[i * 2] = location.latitude;
					latlng[i * 2 + 1] = location.longitude;
				}
				i++;
			}
	        activity.startActivity(new Intent(context, MapActivity.class)
	    			.putExtra("addresses", addresses)
	    			.putExtra("latlng", latlng)
	    			.putExtra("labels", labels)
	    			.putExtra("roundtrip", activity.roundTripCheckBox.isChecked()));
		} else {
			// The button is kept in activity.suggestionsButton and shown among the stops, so the
			// chooser can be reopened after the dialog closes.
			Button button = new Button(context);
			button.setText(context.getString(R.string.show_suggestions));
			button.setOnClickListener(new RetryClickListener(this));
			activity.suggestionsButton = button;
			activity.stopsContainer.addView(button);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.need_corrections_msg)
				.setTitle(R.string.need_corrections_title)
				.setPositiveButton(activity.getString(R.string.show_suggestions), new RetryDialogListener(this));
			builder.create().show();
		}
	}
}
