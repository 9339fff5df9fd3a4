package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;

/**
 * A distance or duration; only its display text is kept, null when the key is absent.
 */
public class TextValue {
	String text;

	public static TextValue parse(JsonReader reader) throws IOException {
		TextValue value = new TextValue();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			// Every key but text is skipped, so the object yields only display text.
			if (name.equals("text")) {
				value.text = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return value;
	}
}
