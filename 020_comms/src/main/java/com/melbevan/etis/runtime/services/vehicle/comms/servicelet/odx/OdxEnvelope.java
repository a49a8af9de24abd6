package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ContainerField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.IncludeServiceRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.IncludeServiceResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the currently supported protocol envelope for this service. The
 * envelope request and response wrap the request and response of the other
 * services, which are included at the 'input pdu' and 'output pdu' containers.
 *
 */
public class OdxEnvelope extends OdxElement implements Serializable {

	private static final long serialVersionUID = 4832888523175323900L;

	/**
	 * The name of the envelope
	 */
	private String name;

	/**
	 * The single request defined for this service
	 */
	private OdxRequest request;

	/**
	 * The single response defined for this service
	 */
	private OdxResponse response;

	/**
	 * The parent odx structure
	 */
	private Odx parent;

	public OdxEnvelope() {}

	/**
	 * Returns the request definition
	 *
	 * @return The request definition
	 */
	public OdxRequest getRequest()  { return request; }

	/**
	 * Returns the response definition
	 *
	 * @return The response definition
	 */
	public OdxResponse getResponse() { return response; }

	/**
	 * Gets the name of the envelope, this is purely for identification purposes
	 *
	 * @return The name of the envelope or null
	 */
	public String getName() { return name; }

	/**
	 * Sets the name of the envelope
	 *
	 * @param name The name of the envelope
	 */
	public void setName(final String name) { this.name = name; }

	/**
	 * The request is stored only if it has a field container named "input pdu" holding exactly one
	 * include-service-request; otherwise it throws and the old request stays.
	 */
	void addRequest(final OdxRequest request) throws OdxFieldException {
		OdxElement e = request.findElement("input pdu"); //$NON-NLS-1$
		if (e != null) {
			if (e instanceof ContainerField) {
				ContainerField c = (ContainerField)e;
				List<OdxElement> l = c.getElements();
				int count = 0;
				for (OdxElement element:l) {
					if (element instanceof IncludeServiceRequest) {
						count ++;
					}
				}
				if (count != 1) {
					throw new OdxFieldException(c.getLineNumber(), "the 'input pdu' container field in the envelope request must contain a single '<include-service-request/>' element");
				}
				this.request = request;
			}
			else {
				throw new OdxFieldException(e.getLineNumber(), "the element named 'input pdu' must be a <field-container/> element");
			}
		}
		else {
			throw new OdxFieldException(getLineNumber(), "the request envelope definition must mention a <field-container/> element named 'input pdu'");
		}
	}

	/**
	 * The response needs an element named "output pdu"; the single include-service-response count
	 * is checked only when it is a ContainerField, and any other element type is still accepted.
	 */
	void addResponse(final OdxResponse response) throws OdxFieldException {
		OdxElement e = response.findElement("output pdu"); //$NON-NLS-1$
		if (e != null) {
			if (e instanceof ContainerField) {
				ContainerField c = (ContainerField)e;
				List<OdxElement> l = c.getElements();
				int count = 0;
				for (OdxElement element:l) {
					if (element instanceof IncludeServiceResponse) {
						count ++;
					}
				}
				if (count != 1) {
					throw new OdxFieldException(c.getLineNumber(), "the 'output pdu' container field in the envelope request must contain a single '<include-service-response/>' element");
				}
			}
			this.response = response;
		}
		else {
			throw new OdxFieldException(getLineNumber(), "the request envelope definition must mention a <field-container/> element named 'output pdu'");
		}
	}

	public final Odx getParent() {
		return parent;
	}

	void setParent(final Odx parent) {
		this.parent = parent;
	}
}
