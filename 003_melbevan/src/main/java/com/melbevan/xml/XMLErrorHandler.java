/*
 * SAX error handler that records problems instead of throwing. Warnings, errors and fatal errors
 * all set the same flag and replace the stored exception, so a caller installs it, parses, then
 * reads containsError and getLastErrorMessage.
 */
package com.melbevan.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLErrorHandler implements ErrorHandler {

	private boolean hasError = false;
	private SAXParseException lastError = null;

	public XMLErrorHandler() { }
	
	public boolean containsError() { 
		return this.hasError; 
	}
	
	public String getLastErrorMessage() { 
		if(this.lastError == null) {
			return null;
		}
		else { 
			return this.lastError.toString(); 
		}
	}
	
	/**
	 * The flag is only ever set to true, and only the latest exception is kept.
	 */
	private void recordError(SAXParseException err) {
		this.hasError = true;
		this.lastError = err;
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		recordError(exception);
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		recordError(exception);
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		recordError(exception);
	}

}
