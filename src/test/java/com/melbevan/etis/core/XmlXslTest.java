/*
 * Exercises XMLHelper parsing, look-ups and serialisation, an XSL transform with a parameter, and
 * DiagnosticDeliverableHandler, all on vehicle.xml and modules.xsl under the test resource folder.
 * Each test reads the files again from disk, so they do not depend on one another. Failure cases
 * check that malformed XML gives IOException and that a missing stylesheet gives
 * XSLProcessorException.
 */
package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.procedure.beans.MDXKey;
import com.melbevan.etis.vehicle.diagnostics.model.DiagnosticDeliverableHandler;
import com.melbevan.etis.vehicle.diagnostics.model.DiagnosticDeliverableToMDX;
import com.melbevan.etis.vehicle.diagnostics.model.DiagnosticDeliverableToOTX;
import com.melbevan.etis.vehicle.diagnostics.model.EcuNodeFunctions;
import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.xml.XMLHelper;
import com.melbevan.xsl.XSLProcessor;
import com.melbevan.xsl.XSLProcessorException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML and XSL job: XMLHelper parse, look-ups and serialise, an XSL transform and the diagnostic
 * deliverable handler, all on a small vehicle document.
 */
class XmlXslTest {

    /**
     * Test files are found relative to melbevan.home, or the working directory when that property
     * is unset.
     */
    private static final File DATA = new File(System.getProperty("melbevan.home", "."), "src/test/resources/core");

    @Test
    void parsesLooksUpAndSerialises() throws Exception {
        Document doc = XMLHelper.parse(new File(DATA, "vehicle.xml"));
        assertEquals("D1", XMLHelper.getAttributeValue(doc.getDocumentElement(), "id"));
        // findNode matches an element by attribute name and value, here node-address "726".
        Element bcm = XMLHelper.findNode(doc, "node-address", "726");
        assertEquals("Body Control Module", bcm.getAttribute("title"));
        assertEquals(2, XMLHelper.findNodesByName(doc, "module").length);
        // Only the first assembly part number title is checked; it keeps the "*" wildcard as
        // written in the file.
        assertEquals("AB12-*", XMLHelper.findAttributeValues(doc, "assemblypartnumber", "title")[0]);
        // The document has two module elements, and index 2 gives null rather than an exception.
        assertNull(XMLHelper.getNode(doc, "module", 2));

        StringWriter out = new StringWriter();
        XMLHelper.serialise(doc, null, null, out, false);
        // Parsing the serialised text again proves the round trip keeps both modules.
        Document again = XMLHelper.parse(out.toString());
        assertEquals(2, again.getElementsByTagName("module").getLength());

        // The unclosed module element makes the parse fail with IOException.
        assertThrows(IOException.class, () -> XMLHelper.parse("<vehicle><module></vehicle>"));
    }

    @Test
    void transformsWithStylesheet() throws Exception {
        String stylesheet = new File(DATA, "modules.xsl").toURI().toString();
        // The catalog-resolving processor loads the stylesheet from its file URI.
        XSLProcessor processor = XMLHelper.newProcessorWithCatalogResolver();
        processor.setSource(XMLHelper.parse(new File(DATA, "vehicle.xml")));
        processor.setStylesheet(stylesheet);
        processor.setParameter("separator", ";");
        // The stylesheet joins address=title pairs with the separator parameter, and trim removes
        // the surrounding whitespace.
        assertEquals("7E0=Powertrain Control Module;726=Body Control Module", processor.processToString().trim());

        XSLProcessor broken = XSLProcessor.newXSLProcessor();
        broken.setSource("<vehicle/>");
        broken.setStylesheet(new File(DATA, "missing.xsl").toURI().toString());
        // The missing stylesheet is only reported when processing runs, not when the path is set.
        assertThrows(XSLProcessorException.class, broken::processToString);
    }

    @Test
    void readsDiagnosticDeliverable() throws Exception {
        DiagnosticDeliverableHandler handler = new DiagnosticDeliverableHandler("D1", LanguageCode.ENGLISH,
                CountryCode.UK);
        // Schema validation is turned off so the small test file is accepted as is.
        handler.setValidate(false);
        handler.parse(XMLHelper.readUTF8File(new File(DATA, "vehicle.xml")));

        Set<String> mdx = new TreeSet<>();
        for (DiagnosticDeliverableToMDX mapping : handler.getDiagnosticDeliverableMDXMappings()) {
            // Joining address, MDX reference and part number into one string lets a single set
            // comparison check every mapping.
            mdx.add(mapping.getNodeAddress() + ":" + mapping.getMdxRef() + ":" + mapping.getAssemblyPartNumber());
        }
        // the PCM procedure is qualified by its part number (wildcard * becomes _), the BCM one is not
        assertEquals(new TreeSet<>(Arrays.asList("726:MDX-BCM:%", "7E0:MDX-PCM:AB12-_", "NA:MDX-OBD:%")), mdx);
        // The OBD procedure is also exposed on its own; its mapping carries the node address "NA".
        assertEquals(new MDXKey("MDX-OBD"), handler.getObdMdx());
        assertEquals(2, handler.getDiagnosticDeliverableODXMappings().size());

        DiagnosticDeliverableToOTX otx = handler.getDiagnosticDeliverableOTXMappings().iterator().next();
        assertEquals(OTXApplicationType.PROGRAMMING, otx.getType());
        assertEquals("7E0", otx.getNodeAddress());
        for (EcuNodeFunctions functions : handler.getNodeFunctions()) {
            // Only the 7E0 node, the one with the PROGRAMMING OTX mapping, reports programs.
            assertEquals("7E0".equals(functions.getNodeAddress()), functions.hasPrograms());
        }
        assertEquals(2, handler.getNodeDetails().size());
        assertEquals(2, handler.getNodeFunctions().size());
    }
}
