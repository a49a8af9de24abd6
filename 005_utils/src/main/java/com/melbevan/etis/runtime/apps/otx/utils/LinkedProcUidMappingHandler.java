package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.util.DefaultSaxHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * SAX handler that parses the manifest to
 * retrieve the remapped proc-uids
 */
public class LinkedProcUidMappingHandler extends DefaultSaxHandler implements ContentHandler 
{
	/**
	 * A plain HashMap filled only while parsing; a repeated procuid keeps the last resolved value.
	 */
	private Map<String, String> linkedProcsMappings;
	
	public LinkedProcUidMappingHandler()
	{
		super();
		setNamespaceAware(false);
		setValidate(false);
		this.linkedProcsMappings = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException 
	{	
		if ("linked-proc".equals(qname))
		{	
			// Missing attributes are stored as null keys or null values, which HashMap allows.
			this.linkedProcsMappings.put(attributes.getValue("procuid"), attributes.getValue("resolved-procuid"));
		}
	}
	
	/** Retrieves the procUid-ProcUid resolved mappings. (user-defined-procuid, resolved-procuid)
	 * @return a <code>Map</code> where: <br>
	 * key is the user defined procUid<br>
	 * value is the resolved procUid<br>
	 */
	public Map<String, String> getLinkedProcsMappings()
	{
		// Returns the live map, not a copy.
		return this.linkedProcsMappings;
	} 
}
