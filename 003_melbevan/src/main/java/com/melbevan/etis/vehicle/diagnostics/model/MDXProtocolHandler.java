/*
 * Collects the ID attribute of PROTOCOL elements during a SAX parse; getProtocol stays null if
 * none is met.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.util.DefaultSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class MDXProtocolHandler extends DefaultSaxHandler implements ContentHandler {

	private static final String PROTOCOL = "PROTOCOL";
	private String protocol;
	
	public MDXProtocolHandler() {}
	
	public String getProtocol() {
		return protocol;
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
		// Matches on the qualified name, and each later PROTOCOL element overwrites the value, so
		// the last one wins.
		if(PROTOCOL.equals(qname)) {
			protocol = attributes.getValue("ID");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qname) throws SAXException {
	}	
}
