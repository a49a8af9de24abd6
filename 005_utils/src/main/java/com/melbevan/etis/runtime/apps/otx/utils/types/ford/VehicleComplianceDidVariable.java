/*
 * Wraps a VehicleComplianceDidWrapper as a guarded variable and forwards each accessor to it.
 * Callers reach the DID identifier, response text, modified flag, type and nested compliance DIDs
 * through this one variable. The response string set here lives on the shared wrapper, apart from
 * the underlying DID response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.NoDidResponseException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;

import java.util.List;

public class VehicleComplianceDidVariable extends
		GuardedValue<VehicleComplianceDidWrapper> {

	private static final long serialVersionUID = 1L;

	public VehicleComplianceDidVariable() {
		super(null);
	}

	public VehicleComplianceDidVariable(VehicleComplianceDidWrapper value) {
		super(value);
	}

	public String getGivisVehicleDidIdentifier() {
		return getValue().getGivisVehicleDidIdentifier();
	}

	/**
	 * Propagates the wrapper's NoDidResponseException when the underlying DID response carries no
	 * response.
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

	public List<VehicleComplianceDidWrapper> getGivisVehicleDidComplianceDids() {
		return getValue().getGivisVehicleDidComplianceDids();
	}

	public String getResponse() {
		return getValue().getResponse();
	}

	/**
	 * Unwraps the StringVariable and stores its string on the wrapper, so every variable holding
	 * that same wrapper sees it.
	 */
	public void setResponse(StringVariable response) {
		getValue().setResponse(response.getValue());
	}
	
}
