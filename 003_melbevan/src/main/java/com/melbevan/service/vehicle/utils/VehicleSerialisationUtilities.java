package com.melbevan.service.vehicle.utils;

import com.melbevan.etis.jaxb.util.EtisJAXB;
import com.melbevan.etis.jaxb.util.EtisJAXBContextFactory;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.xsl.XSLProcessor;
import com.melbevan.xsl.XSLProcessorException;
import com.melbevan.xsl.XSLProcessorFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for serialising and deserializing xml output
 *
 * @deprecated Please use EtisJAXB.serialise / deserialise instead.
 */
@Deprecated
public final class VehicleSerialisationUtilities {

    private static final Logger LOG = LoggerFactory.getLogger(VehicleSerialisationUtilities.class);

    private static final String XML_HEADER = "<?xml version='1.0' encoding='UTF-8'?>";

    /**
     * Serialises the vehicle and converts it to schema xml with the model-to-schema stylesheet,
     * writing the output to the writer
     */
    public static void serializeVehicleWithValidatingOutput(Vehicle vehicle, Writer writer) throws IOException {

        // The vehicle is first marshalled into a buffer so the whole document exists before the
        // stylesheet reads it; a marshalling failure is only logged, so the transform may then run
        // on an empty or partial string.
        StringWriter sw = new StringWriter();
        VehicleSerialisationUtilities.serializeVehicle(vehicle, sw);

        try {
            XSLProcessor processor = XSLProcessorFactory.getSaxizedProcessor();
            // The stylesheet is loaded from the classpath, so the resource must be packaged under
            // /xsl/vehicle with this exact file name.
            processor.setStylesheet(VehicleSerialisationUtilities.class.getResource("/xsl/vehicle/model-to-schema-1.3.xsl"));
            processor.setSource(new StringReader(sw.toString()));
            processor.setOutput(writer);

            processor.process();
        } catch (XSLProcessorException e) {
            // this is unrecoverable, hence throwing an io exception
            throw new IOException("Unable to convert output xml to valid xml, xsl problem was ... " + e.getMessage());
        }
    }

    /**
     * Serializes a UserVehicle to XML
     *
     * @param userVehicle the user vehicle to serialize
     * @param writer      writer to contain the serialized output
     */
    public static void serializeUserVehicle(UserVehicle userVehicle, Writer writer) {
        // Failures are logged and swallowed, so the writer may hold partial output and the caller
        // is not told.
        try {
            EtisJAXB.serialise(userVehicle, writer);

        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error serializing UserVehicle caused by {}", e.getMessage());
            }
        }
    }


    /**
     * Serializes a vehicle to an XML document.
     *
     * @param vehicle the vehicle to serialize
     * @param writer  writer to contain the serialized output
     */
    public static void serializeVehicle(Vehicle vehicle, Writer writer) {

        try {
            JAXBContext jc = getJAXBContext();
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(vehicle, writer);

        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error serializing vehicle caused by {}", e.getMessage());
            }
        }
    }

    /**
     * Serializes a vehicle to an XML document fragment, with vehicle namespace
     *
     * @param vehicle the vehicle to serialize
     * @param writer  writer to contain the serialized output
     */
    @Deprecated
    public static void serializeVehicleFragment(Vehicle vehicle, Writer writer) {
        try {
            StringWriter sw = new StringWriter();
            // Marshalling goes through a stream writer so that the namespace context below can
            // supply the vehicle prefix, and into a buffer so the declaration can be stripped
            // before anything reaches the caller's writer.
            XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance()
                .createXMLStreamWriter(sw);
            xmlStreamWriter.setNamespaceContext(new VehicleNamespaceContext());
            JAXBContext jc = getJAXBContext();
            Marshaller m = jc.createMarshaller();
            m.marshal(vehicle, xmlStreamWriter);
            String xml = sw.toString();
            // Only the exact single-quoted UTF-8 declaration is removed; a declaration with other
            // quoting or spacing stays in the fragment.
            if (xml != null && xml.startsWith(XML_HEADER)) {
                xml = xml.substring(XML_HEADER.length());
            }
            writer.append(xml);
        } catch (JAXBException | IOException | FactoryConfigurationError | XMLStreamException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error serializing vehicle caused by {}", e.getMessage());
            }
        }

    }

    /**
     * Serializes a vehicle topology to an XML document.
     *
     * @param topology the vehicle topology to serialize
     * @param writer   writer to contain the serialized output
     */
    public static void serializeVehicleTopology(VehicleTopology topology, Writer writer) {

        try {

            JAXBContext jc = getJAXBContext();
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(topology, writer);

        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error serializing vehicle topology caused by {}", e.getMessage());
            }
        }
    }

    /**
     * Deserializes an XML document to a vehicle
     *
     * @param reader the reader to read the XML from
     */
    public static Vehicle deserializeVehicle(Reader reader) {

        try {
            JAXBContext jc = getJAXBContext();
            Unmarshaller um = jc.createUnmarshaller();
            // The cast fails with ClassCastException, not JAXBException, when the root element
            // maps to another type, and that is not caught here.
            return (Vehicle) um.unmarshal(reader);
        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error deserializing vehicle caused by {}", e.getMessage());
            }
        }

        // Null means the XML could not be read; callers must check for it.
        return null;
    }

    /**
     * Deserializes an XML document to a UserVehicle
     *
     * @param reader the reader to read the XML from
     */
    public static UserVehicle deserializeUserVehicle(Reader reader) {

        try {
            return EtisJAXB.deserialise(reader, UserVehicle.class);

        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error deserializing UserVehicle caused by {}", e.getMessage());
            }
        }

        return null;
    }

    /**
     * Deserializes an XML document to a vehicle topology.
     *
     * @param reader the reader to read the XML from
     */
    public static VehicleTopology deserializeVehicleTopology(Reader reader) {

        try {

            JAXBContext jc = getJAXBContext();
            Unmarshaller um = jc.createUnmarshaller();
            // As with vehicles, a root of another type throws an uncaught ClassCastException.
            return (VehicleTopology) um.unmarshal(reader);

        } catch (JAXBException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error deserializing vehicle topology caused by {}", e.getMessage());
            }
        }

        return null;
    }

    /**
     * Every method takes its context from the shared default factory, so vehicles, user vehicles
     * and topologies must all be known to that context.
     */
    private static JAXBContext getJAXBContext() throws JAXBException {
        return EtisJAXBContextFactory.getStandardJAXBContext(XmlContext.DEFAULT);
    }

    /**
     * Every prefix maps to the same vehicle namespace, and every namespace maps back to the
     * "vehicle" prefix, whatever is passed in.
     */
    public static class VehicleNamespaceContext implements NamespaceContext {


        @Override
        public String getNamespaceURI(String prefix) {
            return "http://www.etis.melbevan.com/vehicle/v1";
        }


        @Override
        public String getPrefix(String namespaceURI) {
            return "vehicle";
        }


        @Override
        public Iterator getPrefixes(String namespaceURI) {
            List<String> prefixes = new ArrayList<>();
            prefixes.add("vehicle");
            return prefixes.listIterator();
        }

    }

}
