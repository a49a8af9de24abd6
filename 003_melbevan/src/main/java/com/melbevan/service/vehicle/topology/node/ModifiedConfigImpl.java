package com.melbevan.service.vehicle.topology.node;

import com.melbevan.service.vehicle.topology.did.DidType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ModifiedConfig")
@XmlType(name="modifiedConfigType")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModifiedConfigImpl implements ModifiedConfig, Serializable {

	private static final long serialVersionUID = 2176829793834557140L;

	private String response;

	/**
	 * The DID is frequently one byte but can be two
	 */
	private int didValue;
	private DidType didType;

	public ModifiedConfigImpl(int did){
		this.didValue = did;
	}

	/**
	 * No-argument constructor that JAXB uses when unmarshalling.
	 */
	protected ModifiedConfigImpl() {

	}

	@Override
	public int getDidValue() {
		return this.didValue;
	}

	@Override
	public DidType getDidType() {
		return this.didType;
	}

	@Override
	public String getResponse() {
		return this.response;
	}

	/**
	 * @param didValue the didValue to set
	 */
	public void setDidValue(int didValue) {
		this.didValue = didValue;
	}

	/**
	 * @param didType the didType to set
	 */
	public void setDidType(DidType didType) {
		this.didType = didType;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * Orders by DID value, then DID type, then response. A null type or response on either side
	 * counts as equal at that step, so this ordering can disagree with equals.
	 */
	@Override
	public int compareTo(ModifiedConfig other) {
		if(this == other) {
			return 0;
		}
		// first on 'did value'
		if(this.didValue != other.getDidValue())
		{
			// Subtraction is only safe while DID values stay small; one or two byte DIDs (at most
			// 0xFFFF) cannot overflow here.
			return this.didValue - other.getDidValue();
		}
		// second on 'did type'
		int comparison = 0;
		if (this.didType != null && other.getDidType() != null) {
			comparison = this.didType.compareTo(other.getDidType());
		}

		if (0 != comparison) {
			return comparison;
		}

		// third on 'response'
		if (this.response != null && other.getResponse() != null) {
			comparison = this.response.compareTo(other.getResponse());
		}

		return comparison;
	}




}
