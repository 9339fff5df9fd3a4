package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

/**
 * The corners of a route's bounding box; a corner stays null when its key is absent.
 */
public class RouteBounds {
	Coordinates northeast;
	Coordinates southwest;

	public static RouteBounds parse(JsonReader reader) throws IOException {
		RouteBounds bounds = new RouteBounds();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("northeast")) {
				// Each corner parses its own nested object. A repeated key overwrites, so the last
				// one read wins.
				bounds.northeast = Coordinates.parse(reader);
			} else if (name.equals("southwest")) {
				bounds.southwest = Coordinates.parse(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return bounds;
	}
}
