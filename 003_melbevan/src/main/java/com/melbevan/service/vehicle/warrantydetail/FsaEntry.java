package com.melbevan.service.vehicle.warrantydetail;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One field service action on the vehicle. JAXB maps this class by field: the element text becomes
 * content and the action number is an attribute held as a plain string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class FsaEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlValue
	private String content;

	/**
	 * Held as plain text. Leading zeros or non-digit characters in the number stay as they are.
	 */
	@XmlAttribute(name="number")
	@XmlSchemaType(name="anySimpleType")
	private String number;

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String value) {
		this.number = value;
	}
}
