/*
 * Collects fields during a SAX parse: the attributes of an "application-chain" element and the
 * "proc-uid" of each "application" element, in document order. Callers read them through the
 * getters after parsing. Elements are matched on their qualified names because namespace awareness
 * is turned off.
 */
package com.melbevan.etis.runtime.services.datasources.coordination.utils;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.util.DefaultSaxHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that reads an application chain: its rollback flag, language,
 * country and the process UIDs of its applications.
 * 
 * 
 */
public class ApplicationListHandler extends DefaultSaxHandler {

	/**
	 * Stays false if no application-chain element is seen.
	 */
	private Boolean rollbackPossible = false;
	private ArrayList<String> apps;
	private LanguageCode language;
	private CountryCode country;

	public ApplicationListHandler() {
		super();
		setNamespaceAware(false);
		setValidate(false);
		this.apps = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qname,
			Attributes attributes) throws SAXException {
		if ("application-chain".equals(qname)) {
			final String rollbackStr = attributes.getValue("isRollbackPossible");
			// Boolean.valueOf gives false when the attribute is missing or holds anything other
			// than "true" in any case.
			this.rollbackPossible = Boolean.valueOf(rollbackStr);
			
			final String lang = attributes.getValue("languageCode");
			this.language = new LanguageCode(lang);
			
			final String cntry = attributes.getValue("countryCode");
			this.country = new CountryCode(cntry);
		}

		if ("application".equals(qname)) {
			// A missing proc-uid adds null; duplicate UIDs are kept.
			this.apps.add(attributes.getValue("proc-uid"));
		}
	}

	public Boolean isRollbackPossible() {
		return this.rollbackPossible;
	}

	public List<String> getApps() {
		// Returns the live list, so changes made by callers reach this handler.
		return this.apps;
	}

	public LanguageCode getLanguage() {
		return this.language;
	}

	public CountryCode getCountry() {
		return this.country;
	}

}
