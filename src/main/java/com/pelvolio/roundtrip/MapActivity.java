package com.pelvolio.roundtrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends Activity {
	
	ProgressDialog progressDialog;
	MapFragment mapFragment;
	DirectionsFragment directionsFragment;
	List<String> warnings;
	HashMap<String,String> addressLabels;
	Directions directions;

	String[] addresses;
	double[] latLngs;
	String[] labels;
	boolean roundTrip;
	GoogleMap googleMap;
	
	/**
	 * Returns "" or a string of parameters each starting with '&', ready to append to a query.
	 * Driving, matched to R.string.driving ignoring case, adds no mode. With useDirflg the
	 * lowercased first letter of the mode is used, e.g. "Walking" gives "&dirflg=w" and "Transit"
	 * gives "&dirflg=r"; otherwise "Walking" gives "&mode=walking".
	 */
	public static String buildDirectionsParams(Context context, SharedPreferences prefs, boolean useDirflg) {
		String params = "";
		
		// read preferences
		String mode = prefs.getString("travel_mode", null);
		boolean tolls = prefs.getBoolean("avoid_tolls", false);
		boolean highways = prefs.getBoolean("avoid_highways", false);
		boolean alternatives = prefs.getBoolean("show_alternatives", false);
		
		if (mode!=null && !mode.equalsIgnoreCase(context.getString(R.string.driving))) {
			if (useDirflg) {
				String dirflg = mode.substring(0,1).toLowerCase();
				if (dirflg.equalsIgnoreCase("t")) dirflg = "r";
				params += "&dirflg=" + dirflg;
			} else {
				params += "&mode=" + mode.toLowerCase();
			}
		}
		// Avoiding both tolls and highways sends one avoid parameter, "&avoid=tolls|highways".
		if (tolls) params += "&avoid=tolls";
		if (highways) params += tolls ? "|highways" : "&avoid=highways";
		if (alternatives) params += "&alternatives=true";
		return params;
	}

	// map warning and copyright
	final void addWarning(int type, String msg) {
		if (msg != null && !msg.isEmpty()) {
			if (warnings == null) {
				warnings = new ArrayList<String>();
			}
			String prefix = (type == 0) ? getString(R.string.copyright) : getString(R.string.warning);
			prefix += " : ";
			warnings.add(prefix + msg);
		}
	}	
	
	public Directions getDirections() {
		return directions;
	}	
	
    public String getLabel(String address) {
    	return addressLabels.get(address);
    }
    
	static final int[] mapTypes = new int[] { 1, 2, 4, 3 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state;
		if (savedInstanceState != null) {
			state = savedInstanceState;
		} else {
			// A saved bundle wins over the intent extras; both are read with the keys that
			// onSaveInstanceState writes.
			state = getIntent().getExtras();
		}
		if (state!=null) {
			addresses = state.getStringArray("addresses");
			latLngs = state.getDoubleArray("latlng");
			labels = state.getStringArray("labels");
			roundTrip = state.getBoolean("roundtrip");
			if (state.containsKey("directions")) {
				// Directions travel as a Gson JSON string under "directions"; without it,
				// RouteTask gets null.
				directions = new Gson().fromJson(state.getString("directions"), Directions.class);
			}
			setContentView(R.layout.activity_map);
			progressDialog = ProgressDialog.show(this, getString(R.string.calculating), null);
			new RouteTask(this, this, directions).execute(state);
		} else {
			// Without any state no layout is set and no task runs; only the toast appears.
			Toast.makeText(this, getString(R.string.need_addresses), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.directions, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		FragmentManager fm = getFragmentManager();
		switch (item.getItemId()) {
		case R.id.action_directions:
			// Acts only when no directions page is on the back stack; the one fragment instance is
			// reused, and the transaction is added to the back stack so action_map can pop it.
			if (fm.getBackStackEntryCount() == 0) {
				if (directionsFragment == null) {
					directionsFragment = new DirectionsFragment();
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.map, directionsFragment, "directionsFragment");
				ft.addToBackStack(null);
				ft.commit();
			}
			break;
		case R.id.action_map:
			if (fm.getBackStackEntryCount() >= 0) {
				fm.popBackStack();
			}
			break;
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.action_warnings:
			if (warnings!=null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.action_warnings).setItems(warnings.toArray(new String[0]), new DismissDialogListener(this));
			    AlertDialog dialog = builder.create();
			    dialog.show();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	   // The warnings item is shown only after addWarning has stored a message.
	   boolean hasWarnings = (warnings != null);
	   menu.findItem(R.id.action_warnings).setVisible(hasWarnings);
	   return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() >= 0) {
			fm.popBackStack();
		}

		// Save the addresses, coordinates, labels, round-trip flag and directions
		savedInstanceState.putStringArray("addresses", addresses);
		savedInstanceState.putDoubleArray("latlng", latLngs);
		savedInstanceState.putStringArray("labels", labels);
		savedInstanceState.putBoolean("roundtrip", roundTrip);		
		// Pairs with the Gson read in onCreate.
		savedInstanceState.putString("directions", new Gson().toJson(directions));
	}	

}
