/*
 * Formats Jackson output by writing raw separators and whitespace through the generator at each
 * structural hook. Objects use a line-feed indenter and arrays a fixed-space indenter, which in
 * Jackson reports itself inline. A single _nesting counter holds the current depth: a start call
 * raises it and the matching end call lowers it, but only when that kind's indenter is not inline.
 * Start and end calls must come in pairs, or later indentation drifts. Root-level values are
 * separated by one space unless another separator is given.
 */
package com.b.a.a.printer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.PrettyPrinter;
import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.SerializedString;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter.FixedSpaceIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter.Indenter;

import java.io.IOException;
import java.io.Serializable;

public class DefaultPrettyPrinter implements PrettyPrinter, Serializable
{
    public final static SerializedString DEFAULT_ROOT_SEPARATOR = new SerializedString(" ");

    /**
     * Because this indenter is inline, arrays neither change _nesting nor break lines; values are
     * separated by a single space.
     */
    protected Indenter _arrayIndenter = FixedSpaceIndenter.instance;

    /**
     * Breaks a line and indents by the current _nesting before each entry and before the closing
     * brace.
     */
    protected Indenter _objectIndenter = DefaultIndenter.SYSTEM_LINEFEED_INSTANCE;
    
    protected boolean _spacesInObjectEntries = true;

    /**
     * When null, writeRootValueSeparator writes nothing between root-level values.
     */
    protected final SerializableString _rootSeparator;

    public DefaultPrettyPrinter()
    {
        this(DEFAULT_ROOT_SEPARATOR);
    }

    public DefaultPrettyPrinter(SerializableString rootSeparator)
    {
    	_rootSeparator = rootSeparator;
    }

    @Override
    public void writeRootValueSeparator(JsonGenerator jg) throws IOException
    {
        if (_rootSeparator != null) {
            jg.writeRaw(_rootSeparator);
        }
    }

    @Override
    public void writeEndObject(JsonGenerator jg, int nrOfEntries) throws IOException
    {
        if (!_objectIndenter.isInline()) {
            // The depth is lowered before indenting so the closing brace lines up with its opening
            // line. Example: for {"a":1} at the root, the start raises the depth to 1, the entry
            // is indented at 1, and this step drops it back to 0 before '}'.
            --_nesting;
        }
        if (nrOfEntries > 0) {
            _objectIndenter.writeIndentation(jg, _nesting);
        } else {
            // An object with no entries gets no line break, giving "{ }".
            jg.writeRaw(' ');
        }
        jg.writeRaw('}');
    }
    
    /**
     * Being transient, this field is not serialized and is 0 after deserialization.
     */
    protected transient int _nesting = 0;

    @Override
    public void writeStartObject(JsonGenerator jg) throws IOException {
        jg.writeRaw('{');
        if (!_objectIndenter.isInline()) {
            ++_nesting;
        }
    }

    @Override
    public void writeEndArray(JsonGenerator jg, int nrOfValues) throws IOException
    {
        if (!_arrayIndenter.isInline()) {
            --_nesting;
        }
        if (nrOfValues > 0) {
            _arrayIndenter.writeIndentation(jg, _nesting);
        } else {
            // An array with no values is written as "[ ]".
            jg.writeRaw(' ');
        }
        jg.writeRaw(']');
    }

    @Override
    public void writeObjectEntrySeparator(JsonGenerator jg) throws IOException
    {
        jg.writeRaw(',');
        _objectIndenter.writeIndentation(jg, _nesting);
    }

    @Override
    public void writeObjectFieldValueSeparator(JsonGenerator jg) throws IOException
    {
        if (_spacesInObjectEntries) {
            // With the flag on, a field prints as "name" : value rather than "name":value.
            jg.writeRaw(" : ");
        } else {
            jg.writeRaw(':');
        }
    }

    @Override
    public void writeStartArray(JsonGenerator jg) throws IOException
    {
        if (!_arrayIndenter.isInline()) {
            ++_nesting;
        }
        jg.writeRaw('[');
    }

    @Override
    public void writeArrayValueSeparator(JsonGenerator jg) throws IOException
    {
        jg.writeRaw(',');
        _arrayIndenter.writeIndentation(jg, _nesting);
    }

    @Override
    public void beforeArrayValues(JsonGenerator jg) throws IOException
    {
        _arrayIndenter.writeIndentation(jg, _nesting);
    }

    @Override
    public void beforeObjectEntries(JsonGenerator jg) throws IOException
    {
        _objectIndenter.writeIndentation(jg, _nesting);
    }    
}
