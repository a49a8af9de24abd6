/*
 * Static helpers that turn JAXBSerialisable beans into XML text and back. Each operation has a
 * full overload taking an explicit JAXBContext, and shorter overloads that build the DEFAULT
 * context through EtisJAXBContextFactory and delegate. Whole-document output is indented by the
 * marshaller itself, while fragment output is indented by a wrapping stream writer and written
 * without a document declaration. Reading goes through a StAX reader with DTD and external entity
 * support switched off, and every parse or cast failure surfaces as a JAXBException.
 */
package com.melbevan.etis.jaxb.util;

import com.melbevan.etis.jaxb.beans.JAXBSerialisable;
import com.melbevan.etis.vehicle.beans.VehicleNamespaceContext;
import com.sun.xml.bind.marshaller.CharacterEscapeHandler;
import com.sun.xml.txw2.output.IndentingXMLStreamWriter;

import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class EtisJAXB {

    private EtisJAXB() {
    }

    // JAXB Serialisers

    public static void serialise( JAXBContext jaxbContext, JAXBSerialisable object, Writer writer, CharacterEscapeHandler escapeHandler ) throws JAXBException {
        Marshaller m = jaxbContext.createMarshaller();
        m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
        // A null handler leaves the marshaller's default character escaping in place.
        if ( escapeHandler != null )
            m.setProperty( CharacterEscapeHandler.class.getName(), escapeHandler );
        m.marshal( object, writer );
    }

    public static void serialise( JAXBContext jaxbContext, JAXBSerialisable object, Writer writer ) throws JAXBException {
        serialise( jaxbContext, object, writer, null );
    }

    /**
     * Each call asks the factory for a new DEFAULT context, so the full context-building cost is
     * paid on every call.
     */
    public static void serialise( JAXBSerialisable object, Writer writer ) throws JAXBException {
        serialise( EtisJAXBContextFactory.getStandardJAXBContext( XmlContext.DEFAULT ), object, writer );
    }

    // JAXB Deserialisers

    @SuppressWarnings( "unchecked" )
    public static <T extends JAXBSerialisable> T deserialise( JAXBContext jaxbContext, Reader reader, Class<T> clazz ) throws JAXBException {
        Unmarshaller um = jaxbContext.createUnmarshaller();
        T resultObject = null;

        try {
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
            inputFactory.setProperty( XMLInputFactory.SUPPORT_DTD, Boolean.FALSE );
            // The unmarshaller reads from this stream reader, so the two factory settings above
            // govern how the input is parsed.
            XMLStreamReader xmlStreamReader = inputFactory.createXMLStreamReader( reader );
            // The cast fails when the root element maps to a different class than the one
            // requested, for example asking for ResponseWrapper when the XML holds a
            // RequestWrapper root.
            resultObject = clazz.cast( um.unmarshal( xmlStreamReader ) );
        } catch ( ClassCastException ce ) {
            // The cast failure is wrapped so callers only have to handle JAXBException.
            throw new JAXBException( "Caught ClassCastException", ce );
        } catch ( XMLStreamException e ) {
            throw new JAXBException( e.getMessage(), e );
        }
        return resultObject;
    }

    public static <T extends JAXBSerialisable> T deserialise( Reader reader, Class<T> clazz ) throws JAXBException {
        return deserialise( EtisJAXBContextFactory.getStandardJAXBContext( XmlContext.DEFAULT ), reader, clazz );
    }

    // JAXB Fragment Serialisers

    public static void serialiseFragment( JAXBContext jaxbContext, JAXBSerialisable object, Writer writer, NamespaceContext namespaceContext, CharacterEscapeHandler escapeHandler ) throws JAXBException {
        try {

            // Indentation here comes from this wrapping writer; the formatted-output property is
            // not set in this method.
            XMLStreamWriter xmlStreamWriter = new IndentingXMLStreamWriter( XMLOutputFactory.newInstance().createXMLStreamWriter( writer ) );
            // When no namespace context is given, prefixes are resolved through a new
            // VehicleNamespaceContext.
            if ( namespaceContext != null )
                xmlStreamWriter.setNamespaceContext( namespaceContext );
            else
                xmlStreamWriter.setNamespaceContext( new VehicleNamespaceContext() );

            Marshaller marshaller = jaxbContext.createMarshaller();
            // With jaxb.fragment set the marshaller skips the start-document event, so no XML
            // declaration precedes the element.
            marshaller.setProperty( "jaxb.fragment", Boolean.TRUE );
            if ( escapeHandler != null )
                marshaller.setProperty( CharacterEscapeHandler.class.getName(), escapeHandler );

            marshaller.marshal( object, xmlStreamWriter );

            // Closes any open elements and flushes buffered output; the underlying writer is not
            // closed here.
            xmlStreamWriter.writeEndDocument();
            xmlStreamWriter.flush();

        } catch ( XMLStreamException | FactoryConfigurationError e ) {
            throw new JAXBException( e.getMessage(), e );
        }
    }

    public static void serialiseFragment( JAXBSerialisable object, Writer writer, NamespaceContext namespaceContext ) throws JAXBException {
        // No escape handler is passed, so the marshaller's default escaping applies.
        serialiseFragment( EtisJAXBContextFactory.getStandardJAXBContext( XmlContext.DEFAULT ), object, writer, namespaceContext, null );
    }

}
