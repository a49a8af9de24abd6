/*
 * Turns an XML mapping document into a lookup from intersect ids to runtime MDX ids, and answers
 * lookups from it. fromStream creates an empty instance and hands it to a MappingsHandler. The SAX
 * parser calls the handler's startElement for each element, and each "intersect" element stores
 * one entry straight into the instance's map. The instance is returned even when parsing fails,
 * holding whatever entries were read before the error. getRuntimeMDX then returns the mapped id,
 * returns the input id when no mapping exists, or throws when the mapping is empty.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IntersectToMdxMappings {

	/**
	 * Keyed by the "intersect" attribute, with the "procuid" attribute as value; a repeated key
	 * keeps the last value read.
	 */
	private final HashMap<String, String> intersectToGnumber = new HashMap<>();

	private static final Logger LOG = LoggerFactory
			.getLogger(IntersectToMdxMappings.class);

	public String getRuntimeMDX(String mdxRef) throws FordEtisRuntimeException {
		String runtimeMDX = intersectToGnumber.get(mdxRef);
		if (runtimeMDX != null) {
			// An entry that is present with an empty value is treated as a broken mapping, whereas
			// an absent key falls back to the input id below.
			if (runtimeMDX.equals("")) {
				throw new FordEtisRuntimeException(
						"The following intersect is not mapped correctly, see mapping file for: "
								+ mdxRef);
			} else {
				return runtimeMDX;
			}
		}
		// entry not found, return intersect id as default
		return mdxRef;
	}

	private void addEntry(String intersectMDX, String runtimeMDX) {
		intersectToGnumber.put(intersectMDX, runtimeMDX);
	}

	public static IntersectToMdxMappings fromStream(InputStream input) {
		IntersectToMdxMappings mappings = new IntersectToMdxMappings();
		try {
			MappingsHandler handler = new MappingsHandler(mappings);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(input, handler);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception caught while IntersectToMdxMappings", e);
			}
		}

		return mappings;
	}

	public static class MappingsHandler extends DefaultHandler {
		private final IntersectToMdxMappings instance;

		public MappingsHandler(IntersectToMdxMappings instance) {
			this.instance = instance;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Only the qualified element name is compared. A missing attribute is stored as null,
			// which getRuntimeMDX treats like an absent key.
			if ("intersect".equals(qName)) {
				String intersectMDX = attributes.getValue("intersect");
				String runtimeMDX = attributes.getValue("procuid");
				instance.addEntry(intersectMDX, runtimeMDX);
			}
		}
	}
}
