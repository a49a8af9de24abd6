/*
 * JAXB-bound basic warranty information. The element text maps to content, and the warranty start
 * date, build start date and sale mileage map to required attributes. Each is stored as an
 * unparsed string that JAXB reads and writes through the fields.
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
public class WarrantyBasicInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * As the XmlValue, content takes the element's text, so this type cannot hold child elements.
	 */
	@XmlValue
	private String content;

	@XmlAttribute(name="warrantyStartDate", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String warrantyStartDate;

	/**
	 * The attribute name is buildStartdate with a lower-case d, matching the field; changing
	 * either name changes the bound XML.
	 */
	@XmlAttribute(name="buildStartdate", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String buildStartdate;

	@XmlAttribute(name="saleMileage", required=true)
	@XmlSchemaType(name="anySimpleType")
	private String saleMileage;

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(String value) {
		this.warrantyStartDate = value;
	}

	public String getBuildStartdate() {
		return buildStartdate;
	}

	public void setBuildStartdate(String value) {
		this.buildStartdate = value;
	}

	public String getSaleMileage() {
		return saleMileage;
	}

	public void setSaleMileage(String value) {
		this.saleMileage = value;
	}
}
