package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.api.OdxNegResponses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NegativeResponses extends OdxElement implements Iterable<OdxResponse>, Serializable {

	private static final long serialVersionUID = 4938341938652151222L;
	private List<OdxResponse> elements = new ArrayList<OdxResponse>();

	public NegativeResponses() {
		super();
	}

	/**
	 * Every response copied from the source becomes a negative response through addResponse.
	 */
	public NegativeResponses(OdxNegResponses negativeResponses) {
		super();
		List<com.melbevan.fdrs.core.odx.api.OdxResponse> resp = negativeResponses.getResponses();
		if (resp != null) {
			for (com.melbevan.fdrs.core.odx.api.OdxResponse response : resp) {
				addResponse(new OdxResponse(response));
			}
		}
	}

	public void addResponse(OdxResponse element) {
		elements.add(element);
		// The flag is set after adding, so any response put here is marked negative whatever it
		// was before.
		element.setPositive(false);
	}

	public int getSize() {
		return elements.size();
	}

	/**
	 * Searches the responses in insertion order and returns the first match, or null if none has
	 * the name.
	 */
	public OdxElement findElement(String name) {
		for (OdxResponse r:elements) {
			OdxElement odx = r.findElement(name);
			if (odx != null) {
				return odx;
			}
		}
		return null;
	}

	/**
	 * Returns the Response in this container which recognises the pattern returned.
	 *
	 * @param output The pattern to recognise
	 * @return The first Response which matches or null
	 * @throws OdxFieldException It is possible fields need to be expanded internally which can fail
	 */
	public OdxResponse getRecognisedResponse(final ByteCollection output) throws OdxFieldException {

		// Responses that are not Recognizable are skipped; the first matching one wins, so list
		// order decides ties.
		OdxResponse found = null;
		for (OdxResponse i: elements) {
			if (i instanceof Recognizable) {
				Recognizable r = (Recognizable)i;
				if (r.isMatching(output)) {
					found = i;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Returns the live list, so changes by the caller alter this container.
	 */
	public List<OdxResponse> getResponses() {
		return elements;
	}

	@Override
	public Iterator<OdxResponse> iterator() {
		return elements.iterator();
	}
}
