/*
 * Holds the inputs and results of a FimcoAccess remote call and renders them as one otxRemoteCall
 * XML string. Callers fill the fields through the setters, including the inherited VIN, status and
 * message, and then call toXML. toXML reads everything through the getters, so the status must be
 * set before it runs.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.util.ValidationUtils;

/**
 * Data class representing a FIMCO Access OTX remote call feedback object.  It contains the inputs of a
 * FIMCO Access remote call and the returned values, and renders them via the <code>toXML</code> method.
 */
public class FimcoAccessRemoteCallFeedback extends OTXRemoteCallFeedback {

	private static final long serialVersionUID = 7435790285224914304L;

	private String partNumber;
	private String serialNumber;
	private String outcode;
	private String errorControl;
	private String moduleAddress;
	private String requestToken;
	private String incode;
	private String responseToken;
	
	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(final String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getOutcode() {
		return outcode;
	}

	public void setOutcode(final String outcode) {
		this.outcode = outcode;
	}

	public String getErrorControl() {
		return errorControl;
	}

	public void setErrorControl(final String errorControl) {
		this.errorControl = errorControl;
	}

	public String getModuleAddress() {
		return moduleAddress;
	}

	public void setModuleAddress(final String moduleAddress) {
		this.moduleAddress = moduleAddress;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public void setRequestToken(final String requestToken) {
		this.requestToken = requestToken;
	}

	public String getIncode() {
		return incode;
	}

	public void setIncode(final String incode) {
		this.incode = incode;
	}

	public String getResponseToken() {
		return responseToken;
	}

	public void setResponseToken(final String responseToken) {
		this.responseToken = responseToken;
	}
	
	@Override
	public String toXML() {
		// vin, partNumber, serialNumber, outcode, errorControl and moduleAddress are always
		// written, in this order, whatever their value; StringBuilder appends a null value as the
		// text null. The capacity of 1000 is only the starting size and the buffer grows as
		// needed.
		StringBuilder xml = new StringBuilder(1000)
			.append("<?xml version=\"1.0\"?><otx:otxRemoteCall name=\"FimcoAccess\">")
			.append("<otx:vin>").append(getVIN()).append("</otx:vin>")
			.append("<otx:partNumber>").append(getPartNumber()).append("</otx:partNumber>")
			.append("<otx:serialNumber>").append(getSerialNumber()).append("</otx:serialNumber>")
			.append("<otx:outcode>").append(getOutcode()).append("</otx:outcode>")
			.append("<otx:errorControl>").append(getErrorControl()).append("</otx:errorControl>")
			.append("<otx:moduleAddress>").append(getModuleAddress()).append("</otx:moduleAddress>");

		// requestToken is optional: it is written, between moduleAddress and status, only when
		// ValidationUtils.isBlank does not report it as blank.
		if (!ValidationUtils.isBlank(getRequestToken())) {
			xml.append("<otx:requestToken>").append(getRequestToken()).append("</otx:requestToken>");
		}
			
		// name() on a null status throws NullPointerException, so setStatus must come first; a
		// SUCCESS status gives <otx:status>SUCCESS</otx:status>.
		xml.append("<otx:status>").append(getStatus().name()).append("</otx:status>");

		if (!ValidationUtils.isBlank(getMessage())) {
			xml.append("<otx:message>").append(getMessage()).append("</otx:message>");
		}
		
		// The element is spelled inCode with a capital C, while the field and getter use incode.
		if (!ValidationUtils.isBlank(getIncode())) {
			xml.append("<otx:inCode>").append(getIncode()).append("</otx:inCode>");
		}
		
		if (!ValidationUtils.isBlank(getResponseToken())) {
			xml.append("<otx:responseToken>").append(getResponseToken()).append("</otx:responseToken>");
		}
	
		// The optional elements that follow status come out in the fixed order message, inCode,
		// responseToken, and each is left out when blank.
		xml.append("</otx:otxRemoteCall>");	
			
		return xml.toString();
	}
}
