/*
 * Reads one geocoding result object, keeping only formatted_address and geometry.location and
 * skipping every other field.
 */
package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

public class GeocodeResult {
	String formattedAddress;
	Coordinates location;
	
	/**
	 * Either field stays null when it is absent, and GeocodeResponse then discards the result. The
	 * reader must be positioned at the object's start.
	 */
	public static GeocodeResult parse(JsonReader reader) throws IOException {
		GeocodeResult result = new GeocodeResult();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("formatted_address")) {
				result.formattedAddress = reader.nextString();
        	} else if (name.equals("geometry")) {
        		reader.beginObject();
        		while (reader.hasNext()) {
            		String subName = reader.nextName();
            		// The location object itself is parsed by Coordinates. Sibling geometry fields
            		// are skipped so the reader stays in step.
            		if (subName.equals("location"))
            			result.location = Coordinates.parse(reader);
            		else
            			reader.skipValue();
        		}
        		reader.endObject();
        	} else {
        		reader.skipValue();
        	}
        }
		reader.endObject();
		return result;
	}
}
