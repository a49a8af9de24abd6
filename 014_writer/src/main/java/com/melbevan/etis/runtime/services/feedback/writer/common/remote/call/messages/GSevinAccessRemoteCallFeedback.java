/*
 * Holds the inputs and results of a GSevinAccess remote call and renders them as one otxRemoteCall
 * XML string. The setters fill this class's fields and the inherited VIN, status and message;
 * toXML then reads all of them through the getters. The status must be set before toXML is called.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.util.ValidationUtils;

/**
 * Data class representing a GSEVIN Access OTX remote call feedback object.  It contains the inputs of a
 * GSEVIN Access remote call and the returned values, and renders them via the <code>toXML</code> method.
 */
public class GSevinAccessRemoteCallFeedback extends OTXRemoteCallFeedback {

	private static final long serialVersionUID = 7435790285224914304L;

	private String partNumber;
	private String serial;
	private String outcode;
	private String errorControl;
	private String reasonForAccess;
	private String requestToken;
	private String incode;
	/**
	 * This is an Integer rather than an int, so it can stay null, and toXML leaves out its element
	 * in that case.
	 */
	private Integer remainingAttempts;
	private String responseToken;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(final String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(final String serial) {
		this.serial = serial;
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

	public String getReasonForAccess() {
		return reasonForAccess;
	}

	public void setReasonForAccess(final String reasonForAccess) {
		this.reasonForAccess = reasonForAccess;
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

	public Integer getRemainingAttempts() {
		return remainingAttempts;
	}

	public void setRemainingAttempts(Integer remainingAttempts) {
		this.remainingAttempts = remainingAttempts;
	}

	public String getResponseToken() {
		return responseToken;
	}

	public void setResponseToken(final String responseToken) {
		this.responseToken = responseToken;
	}

	/**
	 * This method creates the appropriate XML string from the values in this feedback object.
	 *
	 * @return The XML string.
	 */
	@Override
	public String toXML() {
		// vin, partNumber, serial, outcode, errorControl and reasonForAccess are always written,
		// in this order; a null value is appended as the text null.
		StringBuilder xml = new StringBuilder(1000)
			.append("<?xml version=\"1.0\"?><otx:otxRemoteCall name=\"GSevinAccess\">")
			.append("<otx:vin>").append(getVIN()).append("</otx:vin>")
			.append("<otx:partNumber>").append(getPartNumber()).append("</otx:partNumber>")
			.append("<otx:serial>").append(getSerial()).append("</otx:serial>")
			.append("<otx:outcode>").append(getOutcode()).append("</otx:outcode>")
			.append("<otx:errorControl>").append(getErrorControl()).append("</otx:errorControl>")
			.append("<otx:reasonForAccess>").append(getReasonForAccess()).append("</otx:reasonForAccess>");

		// requestToken goes between reasonForAccess and status only when ValidationUtils.isBlank
		// does not report it as blank.
		if (!ValidationUtils.isBlank(getRequestToken())) {
			xml.append("<otx:requestToken>").append(getRequestToken()).append("</otx:requestToken>");
		}
			
		// A null status throws NullPointerException at name(), so setStatus must be called first.
		xml.append("<otx:status>").append(getStatus().name()).append("</otx:status>");

		if (!ValidationUtils.isBlank(getMessage())) {
			xml.append("<otx:message>").append(getMessage()).append("</otx:message>");
		}
		
		// The element is spelled inCode while the field is incode; the element is omitted when the
		// value is blank.
		if (!ValidationUtils.isBlank(getIncode())) {
			xml.append("<otx:inCode>").append(getIncode()).append("</otx:inCode>");
		}
		
		// This is tested against null rather than for blankness, so a value of 0 is still written,
		// as <otx:remainingAttempts>0</otx:remainingAttempts>; only null leaves the element out.
		if (getRemainingAttempts() != null) {
			xml.append("<otx:remainingAttempts>").append(getRemainingAttempts()).append("</otx:remainingAttempts>");
		}
		
		if (!ValidationUtils.isBlank(getResponseToken())) {
			xml.append("<otx:responseToken>").append(getResponseToken()).append("</otx:responseToken>");
		}
	
		// After status, the optional elements come in the fixed order message, inCode,
		// remainingAttempts, responseToken.
		xml.append("</otx:otxRemoteCall>");	
			
		return xml.toString();
	}
}
