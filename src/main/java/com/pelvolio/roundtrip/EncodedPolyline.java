package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

/**
 * A line in the encoded polyline format; points stays null when its key is absent.
 */
public class EncodedPolyline {
	String points;

	public static EncodedPolyline parse(JsonReader reader) throws IOException {
		EncodedPolyline polyline = new EncodedPolyline();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("points")) {
				// The encoded string is kept as read. Nothing here decodes it into points.
				polyline.points = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return polyline;
	}
}
