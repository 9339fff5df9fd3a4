package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

/**
 * A point read from a {"lat", "lng"} object; an absent key leaves its value 0.
 */
public class Coordinates {
	double latitude;
	double longitude;

	public static Coordinates parse(JsonReader reader) throws IOException {
		Coordinates coordinates = new Coordinates();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("lat")) {
				coordinates.latitude = reader.nextDouble();
			} else if (name.equals("lng")) {
				coordinates.longitude = reader.nextDouble();
			} else {
				// Other keys are skipped whole, nested values included, so the reader stops at
				// this object's next name.
				reader.skipValue();
			}
		}
		reader.endObject();
		return coordinates;
	}
}
