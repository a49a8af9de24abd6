/*
 * JAXB-bound record of one repair history entry. The element's text maps to content, while the
 * date, claim number, odometer reading and dealer map to required XML attributes, all kept as
 * unparsed strings. Field access means JAXB reads and writes the fields directly, not through the
 * accessors.
 */
package com.melbevan.service.vehicle.warrantydetail;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class RepairHistoryEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Because this field is the XmlValue, the class may carry attributes but no child elements.
	 */
	@XmlValue
	private String content;

	@XmlAttribute(name="date", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String date;

	@XmlAttribute(name="claimNumber", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String claimNumber;

	/**
	 * Kept as text, so no number format or unit is checked here.
	 */
	@XmlAttribute(name="odometerReading", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String odometerReading;

	@XmlAttribute(name="dealer", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String dealer;

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String value) {
		this.date = value;
	}

	public String getClaimNumber() {
		return claimNumber;
	}

	public void setClaimNumber(String value) {
		this.claimNumber = value;
	}

	public String getOdometerReading() {
		return odometerReading;
	}

	public void setOdometerReading(String value) {
		this.odometerReading = value;
	}

	public String getDealer() {
		return dealer;
	}

	public void setDealer(String value) {
		this.dealer = value;
	}
}
