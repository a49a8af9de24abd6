/*
 * Adapts a DidResponse by reading identifier, format, type, response text and modified flag from
 * it on each call, and also hands out the raw response and DID. Compliance DIDs are re-wrapped as
 * VehicleComplianceDidWrapper objects each time they are requested. Wrappers sort by DID
 * identifier, with null or identifier-less ones first, and equality depends only on the wrapped
 * DidResponse.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.NoDidResponseException;
import com.melbevan.service.vehicle.topology.did.Did;
import com.melbevan.service.vehicle.topology.did.DidResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleDidWrapper implements Comparable<VehicleDidWrapper> {
	private static final transient Logger LOG = LoggerFactory
			.getLogger(VehicleDidWrapper.class);
	private DidResponse instance = null;

	public VehicleDidWrapper(final DidResponse givisDidResponse) {
		this.instance = givisDidResponse;
	}
	
	/**
	 * Returns the wrapped response itself, so changes made through it show up in this wrapper's
	 * getters.
	 */
	public DidResponse getDidResponse() {
		return instance;
	}
	
	public Did getDid() {
		return instance.getDid();
	}

	public String getGivisVehicleDidIdentifier() {
		return instance.getDid().getIdentifier();
	}

	/**
	 * Returns the response as text, or throws NoDidResponseException naming the DID when the
	 * response object is null.
	 */
	public String getGivisVehicleDidResponse() throws NoDidResponseException {
		if (instance.getResponse() != null) {
			return instance.getResponse().getResponseAsString();
		} else {
			throw new NoDidResponseException("No response found for DID "
					+ getGivisVehicleDidIdentifier());
		}
	}

	public boolean isGivisVehicleDidModified() {
		return instance.getResponse().isModified();
	}

	public VehicleDidTypeWrapper getVehicleDidType() {
		return new VehicleDidTypeWrapper(instance.getDid().getDidType());
	}

	public String getVehicleDidFormat() {
		return instance.getDid().getDidFormat();
	}

	/**
	 * A new list and new child wrappers on each call; the children carry no attached response
	 * string.
	 */
	public List<VehicleComplianceDidWrapper> getGivisVehicleDidComplianceDids() {
		List<VehicleComplianceDidWrapper> givisVehicleDidComplianceDids = new ArrayList<VehicleComplianceDidWrapper>();

		for (DidResponse complianceDidResponse : instance.getComplianceDids()) {
			givisVehicleDidComplianceDids
					.add(new VehicleComplianceDidWrapper(complianceDidResponse));
		}
		return givisVehicleDidComplianceDids;
	}

	/**
	 * A null argument, or one with a null identifier, gives 1. A null instance or identifier on
	 * this side gives -1. Otherwise identifiers compare as strings, so "F110" sorts before "F188".
	 */
	@Override
	public int compareTo(VehicleDidWrapper right) {
		if (instance != null && LOG.isDebugEnabled()) {
			LOG.debug("Comparing [" + instance.toString()
					+ "] and [" + right + "]");
		}
		if (right == null || right.getGivisVehicleDidIdentifier() == null) {
			return 1;
		} else {
			if (instance == null || this.getGivisVehicleDidIdentifier() == null) {
				return -1;
			} else {
				return this.getGivisVehicleDidIdentifier().compareTo(
						right.getGivisVehicleDidIdentifier());
			}
		}
	}


	/**
	 * Only the wrapped DidResponse decides equality; this wrapper carries no extra response
	 * string.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof VehicleDidWrapper))
			return false;
		VehicleDidWrapper that = (VehicleDidWrapper) o;
		return Objects.equals(instance, that.instance);
	}

	/**
	 * Matches equals: 0 for a null response, otherwise the response's own hash.
	 */
	@Override
	public int hashCode() {
		return (instance != null ? instance.hashCode() : 0);
	}
}
