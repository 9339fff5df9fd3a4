package com.pelvolio.roundtrip;

import android.app.ListFragment;
import android.os.Bundle;

/**
 * The directions list of the map screen: copyright, warnings, then each leg and its steps.
 */
public class DirectionsFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapActivity activity = (MapActivity) getActivity();
		// Without directions the list gets no adapter. With directions, only the first route is
		// listed.
		if (activity.getDirections() != null) {
			setListAdapter(new RouteAdapter(activity, activity.getDirections().routes.get(0)));
		}
	}
}
