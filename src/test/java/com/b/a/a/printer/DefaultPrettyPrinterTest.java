/*
 * Checks the exact text that a DefaultPrettyPrinter produces for a small object written through a
 * Jackson generator.
 */
package com.b.a.a.printer;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultIndenter;

import java.io.StringWriter;

import org.junit.Test;

public class DefaultPrettyPrinterTest {

	@Test
	public void indentsObjectEntriesAndKeepsArraysInline() throws Exception {
		StringWriter out = new StringWriter();
		JsonGenerator gen = new JsonFactory().createGenerator(out);
		gen.setPrettyPrinter(new DefaultPrettyPrinter());
		gen.writeStartObject();
		gen.writeNumberField("a", 1);
		gen.writeArrayFieldStart("b");
		gen.writeNumber(1);
		gen.writeNumber(2);
		gen.writeEndArray();
		gen.writeObjectFieldStart("c");
		gen.writeEndObject();
		gen.writeEndObject();
		// Closing flushes the generator into the writer before its text is read.
		gen.close();
		String lf = DefaultIndenter.SYS_LF;
		// Each entry goes on its own line, indented two spaces, with " : " after the name, while
		// the array stays inline as [ 1, 2 ] and the empty object prints as { }.
		assertEquals("{" + lf + "  \"a\" : 1," + lf + "  \"b\" : [ 1, 2 ]," + lf + "  \"c\" : { }" + lf + "}", out.toString());
	}
}
