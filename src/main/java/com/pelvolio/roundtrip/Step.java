/*
 * Reads one step object from a streaming JsonReader, keeping the instruction text and the distance
 * and duration, each parsed by TextValue.parse.
 */
package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

/**
 * One step of a leg. Any field stays null when its key is absent.
 */
public class Step {
	String htmlInstructions;
	TextValue distance;
	TextValue duration;

	public static Step parse(JsonReader reader) throws IOException {
		Step step = new Step();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("html_instructions")) {
				step.htmlInstructions = reader.nextString();
			} else if (name.equals("distance")) {
				step.distance = TextValue.parse(reader);
			} else if (name.equals("duration")) {
				step.duration = TextValue.parse(reader);
			} else {
				// Skipping an unknown value leaves the reader at the next name, so endObject finds
				// this object's close.
				reader.skipValue();
			}
		}
		reader.endObject();
		return step;
	}
}
