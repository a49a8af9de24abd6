/*
 * Adapts JAXB to the SerializerDeserializer interface. The writeValue and readValue overloads open
 * a UTF-8 writer or reader on a file, URL, string or stream and hand it to serialize or
 * deserialize. Those two accept only JAXBSerialisable objects and types, and delegate to EtisJAXB
 * with the context built at construction. With encodeIllegal set, serialize installs an
 * IllegalCharacterEscapeHandler and keeps its reported lines for getEncodedLines. The fragment
 * flag selects fragment output with the namespace context.
 */
package com.melbevan.utils.io.xml;

import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.etis.jaxb.util.EtisJAXB;
import com.melbevan.etis.jaxb.util.EtisJAXBContextFactory;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.utils.io.SerializerDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.NamespaceContext;

import org.apache.commons.io.IOUtils;

/**
 * JAXB based <code>SerializerDeserializer</code> with optional escaping of illegal
 * characters during serialization.
 *
 *
 */
public class JAXBSerializerDeserializer implements SerializerDeserializer {

    /**
     * Used by every serialize and deserialize call here; it stays null with the package-private
     * constructor, so a subclass built that way, such as CachingJAXBSerializerDeserializer,
     * overrides both methods and never reads it.
     */
    private final JAXBContext jaxbContext;

    // In case this Serializer is used to generate XML fragments or content used within another structure.
    private final NamespaceContext namespaceContext;

    // In case this Serializer is used to generate XML fragments or content used within another
    // structure.
    private final boolean fragment;

    /**
     * Only the two constructors taking the flag set it; the namespace-context constructors leave
     * it false, so no escaping happens.
     */
    protected boolean encodeIllegal;

    // illegal characters in the data?
    protected Set<Integer> encodedLines = Collections.emptySet();

    JAXBSerializerDeserializer(boolean encodeIllegal) {
        this.jaxbContext = null;
        this.namespaceContext = null;
        this.fragment = false;
        this.encodeIllegal = encodeIllegal;
    }

    public JAXBSerializerDeserializer(Class[] classesToBeBound,
                                      boolean encodeIllegal) throws JAXBException {

        // Delegation fixes the namespace context to null and fragment to false, then sets
        // encodeIllegal afterwards because the delegated constructors never set it.
        this(classesToBeBound, null);
        this.encodeIllegal = encodeIllegal;
    }

    public JAXBSerializerDeserializer(Class[] classesToBeBound,
                                      NamespaceContext namespaceContext) throws JAXBException {

        this(classesToBeBound, namespaceContext, false);
    }

    public JAXBSerializerDeserializer(Class[] classesToBeBound,
                                      NamespaceContext namespaceContext,
                                      boolean fragment) throws JAXBException {

        // A null class array gets the default context alone; otherwise the given classes are added
        // to it.
        this.jaxbContext = classesToBeBound == null ?
                EtisJAXBContextFactory.getStandardJAXBContext(XmlContext.DEFAULT) :
                EtisJAXBContextFactory.getStandardJAXBContext(XmlContext.DEFAULT, classesToBeBound);
        this.namespaceContext = namespaceContext;
        this.fragment = fragment;
    }

    public Set<Integer> getEncodedLines() {
        return encodedLines;
    }

    @Override
    public void writeValue(File toFile, Object serializable) throws IOException {

        // Output is always UTF-8; closing the writer flushes its buffer into the file, and
        // closeQuietly swallows any error from that close.
        OutputStreamWriter os1 = new OutputStreamWriter(Files.newOutputStream(toFile.toPath()), StandardCharsets.UTF_8);

        try {
            this.serialize(serializable, os1);
        } finally {
            IOUtils.closeQuietly(os1);
        }
    }

    @Override
    public String writeValueAsString(Object serializable) throws IOException {

        StringWriter os1 = new StringWriter();
        this.serialize(serializable, os1);
        return os1.toString();
    }

    @Override
    public <T> T readValue(URL url, Class<T> valueType) throws IOException {

        // The URL's stream is opened here and closed quietly after parsing, whether or not
        // deserialize throws.
        InputStreamReader is = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);

        try {
            return deserialize(is, valueType);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    @Override
    public <T> T readValue(File fromFile, Class<T> valueType) throws IOException {

        InputStreamReader is = new InputStreamReader(Files.newInputStream(fromFile.toPath()), StandardCharsets.UTF_8);

        try {
            return deserialize(is, valueType);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    @Override
    public <T> T readValue(String content, Class<T> valueType) throws IOException {
        return deserialize(new StringReader(content), valueType);
    }

    @Override
    public <T> T readValue(InputStream inputStream, Class<T> valueType) throws IOException {
        // The caller's stream is read as UTF-8 and left open, so closing it stays with the caller.
        return deserialize(new InputStreamReader(inputStream, StandardCharsets.UTF_8), valueType);
    }

    /**
     * Escaped lines are stored only when encodeIllegal is set; otherwise getEncodedLines keeps
     * returning the set from the last escaping call, or the initial empty set.
     */
    protected void serialize(Object serializable, Writer os) throws IOException {

        // create a Jaxb character escape handler if we're encoding
        JAXBCharacterEscapeHandler escapeHandler = encodeIllegal ? new IllegalCharacterEscapeHandler() : null;

        // serialise the data
        try {

            if (fragment) {
                // The static type Object selects the object overload of getSerializable, which
                // throws IOException before any output if the value is not JAXBSerialisable.
                EtisJAXB.serialiseFragment(this.jaxbContext, getSerializable(serializable), os, namespaceContext, escapeHandler);
            } else {
                EtisJAXB.serialise(this.jaxbContext, getSerializable(serializable), os, escapeHandler);
            }
        } catch (JAXBException e) {
            throw new IOException(e);
        }

        // get the encoded lines
        if (escapeHandler != null) {
            encodedLines = escapeHandler.getEscapedLines();
        }

    }

    protected <T> T deserialize(Reader is, Class<T> valueType)
            throws IOException {
        try {
            // The type check runs before parsing, so a non-JAXBSerialisable type fails with
            // IOException without reading; cast throws ClassCastException if the parsed object is
            // not a valueType.
            return valueType.cast(EtisJAXB.deserialise(this.jaxbContext, is, getSerializable(valueType)));
        } catch (JAXBException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<JAXBSerialisable> getSerializable(Class<?> valueType)
            throws IOException {

        if (JAXBSerialisable.class.isAssignableFrom(valueType)) {
            return (Class<JAXBSerialisable>) valueType;
        } else {
            throw new IOException("Not JAXB serializable class");
        }
    }

    private JAXBSerialisable getSerializable(Object serializable)
            throws IOException {

        if (serializable instanceof JAXBSerialisable) {
            return (JAXBSerialisable) serializable;
        } else {
            throw new IOException("Not JAXB serializable object");
        }
    }

    @Override
    public void setMixIns(Map<Class<?>, Class<?>> classMap) {
        // Both mix-in methods throw, as this serializer has no mix-in support.
        throw new UnsupportedOperationException("setMixIns is not supported");
    }

    @Override
    public void clearMixIns() {
        throw new UnsupportedOperationException("clearMixIns is not supported");
    }

}
