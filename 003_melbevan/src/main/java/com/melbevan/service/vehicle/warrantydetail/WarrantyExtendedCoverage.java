/*
 * JAXB-bound description of one extended warranty coverage, mapped as twelve required child
 * elements named after the fields, each held as a plain string. The values are code, description,
 * deduct description, owner, expiration date, distance, options, rent, towing and three seller
 * values. The class only holds values, and no date, distance or option text is parsed or checked
 * here. Field access means JAXB reads and writes the fields directly rather than through the
 * getters and setters.
 */
package com.melbevan.service.vehicle.warrantydetail;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class WarrantyExtendedCoverage implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The required flag marks the element as mandatory in the XML mapping; the setters still
	 * accept null, and nothing in this class enforces presence.
	 */
	@XmlElement(required=true)
	private String coverageCode;

	@XmlElement(required=true)
	private String coverageDesc;

	@XmlElement(required=true)
	private String coverageDeductDescription;

	@XmlElement(required=true)
	private String coverageOwner;

	/**
	 * Held as raw text in whatever format the XML carries; callers get the string unparsed.
	 */
	@XmlElement(required=true)
	private String coverageExpirationDate;

	/**
	 * Also raw text, with no unit or numeric check applied.
	 */
	@XmlElement(required=true)
	private String coverageDistance;

	@XmlElement(required=true)
	private String coverageOptions;

	@XmlElement(required=true)
	private String coverageRent;

	@XmlElement(required=true)
	private String coverageTowing;

	/**
	 * The element name follows the field name exactly, including case, so renaming the field
	 * changes the XML.
	 */
	@XmlElement(required=true)
	private String coverageSellerGSA;

	@XmlElement(required=true)
	private String coverageSellerPA;

	@XmlElement(required=true)
	private String coverageSellerSUB;

	/**
	 * Each getter and setter passes its value through unchanged.
	 */
	public String getCoverageCode() {
		return coverageCode;
	}

	public void setCoverageCode(String value) {
		this.coverageCode = value;
	}

	public String getCoverageDesc() {
		return coverageDesc;
	}

	public void setCoverageDesc(String value) {
		this.coverageDesc = value;
	}

	public String getCoverageDeductDescription() {
		return coverageDeductDescription;
	}

	public void setCoverageDeductDescription(String value) {
		this.coverageDeductDescription = value;
	}

	public String getCoverageOwner() {
		return coverageOwner;
	}

	public void setCoverageOwner(String value) {
		this.coverageOwner = value;
	}

	public String getCoverageExpirationDate() {
		return coverageExpirationDate;
	}

	public void setCoverageExpirationDate(String value) {
		this.coverageExpirationDate = value;
	}

	public String getCoverageDistance() {
		return coverageDistance;
	}

	public void setCoverageDistance(String value) {
		this.coverageDistance = value;
	}

	public String getCoverageOptions() {
		return coverageOptions;
	}

	public void setCoverageOptions(String value) {
		this.coverageOptions = value;
	}

	public String getCoverageRent() {
		return coverageRent;
	}

	public void setCoverageRent(String value) {
		this.coverageRent = value;
	}

	public String getCoverageTowing() {
		return coverageTowing;
	}

	public void setCoverageTowing(String value) {
		this.coverageTowing = value;
	}

	public String getCoverageSellerGSA() {
		return coverageSellerGSA;
	}

	public void setCoverageSellerGSA(String value) {
		this.coverageSellerGSA = value;
	}

	public String getCoverageSellerPA() {
		return coverageSellerPA;
	}

	public void setCoverageSellerPA(String value) {
		this.coverageSellerPA = value;
	}

	public String getCoverageSellerSUB() {
		return coverageSellerSUB;
	}

	public void setCoverageSellerSUB(String value) {
		this.coverageSellerSUB = value;
	}
}
