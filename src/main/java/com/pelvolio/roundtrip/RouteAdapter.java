package com.pelvolio.roundtrip;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RouteAdapter extends ArrayAdapter<Step> {
	MapActivity activity;
	private final LayoutInflater inflater;
	Route route;
	private int count;
	int[] groupIndexes;
	int[] childIndexes;

	public RouteAdapter(MapActivity activity, Route route) {
		super(activity, android.R.layout.simple_list_item_2);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.route = route;
		count = this.route.legs.size();
		for (Leg leg : this.route.legs) {
			count += leg.steps.size();
		}
		if (this.route.copyright != null) {
			count++; // Copyright notice.
		}
		if (this.route.warnings != null) {
			count += this.route.warnings.size();
		}
		groupIndexes = new int[count];
		childIndexes = new int[count];
		
		// Assign indexes.
		int index = 0;
		if (this.route.copyright != null) {
			groupIndexes[index] = -1; // Reserve index 0 for the copyright notice.
			index++;
		}
		if (this.route.warnings != null) {
			int warningsIndex = 0;
			for (String warning : this.route.warnings) {
				groupIndexes[index] = -2;
				childIndexes[index] = warningsIndex;
				index++;
				warningsIndex++;
			}
		}
		// In the example, positions 2 and 6 are the leg headers and 3–5 and 7–8 are the steps.
		int legIndex = 0;
		for (Leg leg : this.route.legs) {
			groupIndexes[index] = legIndex;
			childIndexes[index] = -1;
			index++;
			int stepIndex = 0;
			for (Step step : leg.steps) {
				groupIndexes[index] = legIndex;
				childIndexes[index] = stepIndex;
				index++;
				stepIndex++;
			}
			legIndex++;
		}
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(android.R.layout.simple_list_item_2,
					parent,
					false);
		}
		TextView text1 = (TextView) v.findViewById(android.R.id.text1);
		TextView text2 = (TextView) v.findViewById(android.R.id.text2);
		
		// position must be below count, which is what getCount reports to the list.
		int groupIndex = groupIndexes[position];
		int childIndex = childIndexes[position];
		
		if (groupIndex < 0) {
			// Copyright notice or warnings.
			if (groupIndex == -1) {
				text1.setText(activity.getString(R.string.copyright));
				text2.setText(route.copyright);
				v.setBackgroundColor(Colors.copyrightColor);
			} else {
				text1.setText(activity.getString(R.string.warning));
				text2.setText(route.warnings.get(childIndex));
				v.setBackgroundColor(Colors.warningColor);
			}
			v.setAlpha(1.0F);
			v.setClickable(false);
		} else if (childIndex == -1) {
			// Leg.
			Leg leg = route.legs.get(groupIndex);
			// The user's label for an address is preferred, falling back to the raw address when
			// it is missing or empty.
			String from = activity.getLabel(leg.startAddress);
			if (from == null || from.isEmpty()) {
				from = leg.startAddress;
			}
			String to = activity.getLabel(leg.endAddress);
			if (to == null || to.isEmpty()) {
				to = leg.endAddress;
			}
			text1.setText(from + " to " + to);
			text2.setText(leg.distance.text + " " + leg.duration.text);
			v.setBackgroundColor(Colors.legColor);
			v.setAlpha(1.0F);
			// Setting a click listener also makes the view clickable, so only leg rows respond to
			// taps.
			v.setOnClickListener(new OpenInMapsListener(this, leg));
		} else {
			Step step = route.legs.get(groupIndex).steps.get(childIndex);
			text1.setText(Html.fromHtml(step.htmlInstructions));
			text2.setText(step.distance.text + " " + step.duration.text);
			v.setBackgroundColor(Colors.stepColor);
			v.setAlpha(0.85F);
			// A recycled view may still carry a leg's listener, so step rows, like notice rows, turn
			// clicking off.
			v.setClickable(false);
		}
		return v;
	}
}
