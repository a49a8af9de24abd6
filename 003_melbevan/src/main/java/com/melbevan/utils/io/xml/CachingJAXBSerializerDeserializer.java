package com.melbevan.utils.io.xml;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;
import com.sun.xml.bind.v2.ContextFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * JAXB serializer/deserializer with support for JAXB context caching
 *
 */
public class CachingJAXBSerializerDeserializer extends JAXBSerializerDeserializer {

    // Contexts are cached by class and held through soft references.

    private static final Map<Class<?>, SoftReference<JAXBContext>> CONTEXT_CACHE =
            new ConcurrentHashMap<>();

    /**
     * Defaults to plain output, with no escaping of illegal characters and no record of escaped
     * lines.
     */
    public CachingJAXBSerializerDeserializer() {
        this(false);
    }

    public CachingJAXBSerializerDeserializer(boolean encodeIllegal) {
        super(encodeIllegal);
    }

    @Override
    protected void serialize(Object serializable, Writer writer) throws IOException {

        // create a Jaxb character escape handler if we're encoding
        JAXBCharacterEscapeHandler escapeHandler = encodeIllegal ? new IllegalCharacterEscapeHandler() : null;

        // serialize the data
        Class<?> serializableClass = getSerializableClass(serializable);
        Object serializableElement = getSerializableElement(serializable);

        try {
            // The marshaller is created per call from a context shared through the cache, so
            // settings made on it stay local to this call.
            Marshaller marshaller = getSerializableContext(serializableClass).createMarshaller();

            marshaller.setProperty("jaxb.formatted.output", true);

            if (escapeHandler != null) {
                // The escape handler is registered under the class name of the JAXB reference
                // implementation's handler type, so this relies on that implementation being the
                // one in use.
                marshaller.setProperty(CharacterEscapeHandler.class.getName(),
                        escapeHandler);
            }

            marshaller.marshal(serializableElement, writer);

        } catch (JAXBException e) {
            throw new IOException(e);
        }

        // get the encoded lines
        if (escapeHandler != null) {
            // Replaced on every encoding call, so it only reflects the most recent serialization
            // done by this instance.
            encodedLines = escapeHandler.getEscapedLines();
        }
    }

    @Override
    protected <T> T deserialize(Reader reader, Class<T> valueType) throws IOException {

        try {
            // create the XML stream reader
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // Turning off external entities means DOCTYPE entity references that point at outside
            // resources are not fetched while reading.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(reader);

            // create an unmarshaller
            Unmarshaller unmarshaller = getSerializableContext(valueType).createUnmarshaller();

            // unmarshal the data
            JAXBElement<T> element = unmarshaller.unmarshal(xmlReader, valueType);

            // Unmarshalling by declared type accepts any root element name and returns only the
            // bound value, so the root name written by serialize need not match.
            return element.getValue();
        } catch (JAXBException | XMLStreamException e) {
            throw new IOException(e);
        }
    }

    /**
     * Extracts the actual class of the serializable - used for the context instantiation
     *
     * @param serializable
     *            ETIS serializable
     * @return serializable class
     */
    private Class<?> getSerializableClass(Object serializable) {

        // get the serializable's class (either the JAXBElement value or the serializable, itself)
        return serializable instanceof JAXBElement ?
                ((JAXBElement<?>)serializable).getValue().getClass() :
                serializable.getClass();
    }

    /**
     * Ensures the serializable is either a JAXBElement or has an @XmlRootElement annotation -
     * and returns the JAXBElement or the serializable, itself, accordingly.
     *
     * @param serializable
     *            ETIS serializable
     * @return serializable reference
     */
    private Object getSerializableElement(Object serializable) {

        // we don't need to wrap the JAXBElement instances in another root element
        if (serializable instanceof JAXBElement) {
            // A JAXBElement already carries its own root name, and getSerializableClass has taken
            // the context class from its value.
            return serializable;
        }

        // For example, an unannotated class Foo is written with a root element named "Foo" and no
        // namespace.
        Class<?> entityClass = serializable.getClass();

        // if the class has no @XmlRootElement annotation, wrap it using just the class simple name
        return entityClass.getAnnotation(XmlRootElement.class) == null ?
                new JAXBElement(new QName(entityClass.getSimpleName()), entityClass, serializable) :
                serializable;
    }

    /**
     * Retrieves the context for the given serializable class. Context caching works on this level.
     *
     * @param serializableClass
     *            serializable
     * @return JAXB contexts instance
     * @throws JAXBException
     *             if a problem occurs during context instantiation
     */
    private JAXBContext getSerializableContext(Class<?> serializableClass) throws JAXBException {

        // The shared cache is a concurrent map without per-key locking, so calls from several
        // threads may build the same context twice.
        SoftReference<JAXBContext> entry = CONTEXT_CACHE.get(serializableClass);

        // we have a context for the given class in the cache?
        if (entry != null) {
            JAXBContext cachedContext = entry.get();

            // A cleared soft reference means the context was reclaimed under memory pressure; it
            // is then rebuilt and the entry replaced.
            if (cachedContext != null) {
                return cachedContext;
            }
        }

        // create a new context instance
        JAXBContext context = ContextFactory.createContext(new Class[] {serializableClass}, null);

        // store it in the cache
        CONTEXT_CACHE.put(serializableClass, new SoftReference<>(context));

        // Each context is bound to just one class, so classes reached only through subtypes or
        // xsi:type may be unknown to it.
        return context;
    }
}
