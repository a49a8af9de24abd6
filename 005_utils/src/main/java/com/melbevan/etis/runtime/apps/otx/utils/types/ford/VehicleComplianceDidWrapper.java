/*
 * Adapts a DidResponse for compliance checks. The identifier, response text, modified flag and
 * type are read live from the wrapped response, and nested compliance DIDs are wrapped anew on
 * each call. A separate, mutable response string can be attached, and it counts in equality and
 * hashing alongside the DidResponse. Ordering compares DID identifiers, with null or
 * identifier-less wrappers first.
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

public class VehicleComplianceDidWrapper implements
		Comparable<VehicleComplianceDidWrapper> {
	private static final transient Logger LOG = LoggerFactory
			.getLogger(VehicleComplianceDidWrapper.class);
	private DidResponse instance = null;
	/**
	 * Kept apart from the DidResponse's own response; only setResponse writes it, and equals and
	 * hashCode read it.
	 */
	private String response;

	public VehicleComplianceDidWrapper(final DidResponse givisDidResponse) {
		this.instance = givisDidResponse;
	}

	public Did getDid() {
		return instance.getDid();
	}

	public String getGivisVehicleDidIdentifier() {
		return instance.getDid().getIdentifier();
	}

	/**
	 * Returns the response as text, or throws NoDidResponseException naming the DID identifier
	 * when the response object is null, so callers never get null here.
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

	/**
	 * Builds a new list on each call, so editing the returned list leaves the wrapped response's
	 * compliance DIDs unchanged; the child wrappers start with no attached response string.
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
	 * A null argument, or one with a null identifier, makes this wrapper greater (1). Otherwise a
	 * null instance or identifier on this side gives -1. In all other cases identifiers compare as
	 * strings: for example, "D100" against "F110" is negative because 'D' precedes 'F'.
	 */
	@Override
	public int compareTo(VehicleComplianceDidWrapper right) {
		// The message is only built when debug logging is on, and the instance check keeps
		// toString from being called on null.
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

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * Equal only when both the DidResponse (by its own equals) and the attached response string
	 * match, so the same DID carrying different attached responses is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof VehicleComplianceDidWrapper))
			return false;
		VehicleComplianceDidWrapper that = (VehicleComplianceDidWrapper) o;
		return Objects.equals(instance, that.instance)
				&& Objects.equals(response, that.response);
	}

	/**
	 * Hashes the same two fields as equals, using the usual 31 multiplier, so equal wrappers hash
	 * alike; with both fields null the result is 0.
	 */
	@Override
	public int hashCode() {
		int result = instance != null ? instance.hashCode() : 0;
		result = 31 * result + (response != null ? response.hashCode() : 0);
		return result;
	}
}
