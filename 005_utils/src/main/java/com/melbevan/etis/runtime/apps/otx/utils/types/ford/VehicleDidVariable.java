/*
 * Wraps a VehicleDidWrapper as a guarded variable and forwards each accessor to it. Scripts get
 * the identifier, response text, modified flag, type, format, compliance DIDs and config flag of
 * one vehicle DID.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.NoDidResponseException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.List;

public class VehicleDidVariable extends GuardedValue<VehicleDidWrapper> {

	private static final long serialVersionUID = 1L;

	public VehicleDidVariable() {
		super(null);
	}

	public VehicleDidVariable(VehicleDidWrapper value) {
		super(value);
	}

	public String getGivisVehicleDidIdentifier() {
		return getValue().getGivisVehicleDidIdentifier();
	}

	/**
	 * Propagates NoDidResponseException when the DID response lacks a response object.
	 */
	public String getGivisVehicleDidResponse() throws NoDidResponseException {
		return getValue().getGivisVehicleDidResponse();
	}

	public boolean isGivisVehicleDidModified() {
		return getValue().isGivisVehicleDidModified();
	}

	public VehicleDidTypeWrapper getVehicleDidType() {
		return getValue().getVehicleDidType();
	}

	public String getVehicleDidFormat() {
		return getValue().getVehicleDidFormat();
	}

	/**
	 * Each call yields a freshly built list of compliance wrappers.
	 */
	public List<VehicleComplianceDidWrapper> getGivisVehicleDidComplianceDids() {
		return getValue().getGivisVehicleDidComplianceDids();
	}

	/**
	 * Reads isConfig from the underlying Did, since the wrapper exposes the Did but has no config
	 * accessor of its own.
	 */
	public boolean isConfigDid() {
		return getValue().getDid().isConfig();
	}
}
