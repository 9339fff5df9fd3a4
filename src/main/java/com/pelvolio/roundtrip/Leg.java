package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a route, between two stops. Any field stays null when its key is absent; an empty
 * steps array gives an empty list.
 */
public class Leg {
	String startAddress;
	String endAddress;
	TextValue distance;
	TextValue duration;
	List<Step> steps;

	public static Leg parse(JsonReader reader) throws IOException {
		Leg leg = new Leg();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("start_address")) {
				leg.startAddress = reader.nextString();
			} else if (name.equals("end_address")) {
				leg.endAddress = reader.nextString();
			} else if (name.equals("distance")) {
				leg.distance = TextValue.parse(reader);
			} else if (name.equals("duration")) {
				leg.duration = TextValue.parse(reader);
			} else if (name.equals("steps")) {
				// The list is made only when the key appears, so an absent steps key leaves null
				// rather than an empty list.
				leg.steps = new ArrayList<Step>();
				reader.beginArray();
				while (reader.hasNext()) {
					// Each Step.parse consumes exactly one object of the array.
					leg.steps.add(Step.parse(reader));
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return leg;
	}
}
