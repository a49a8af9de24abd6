/*
 * Holds the same value, action and exception as a Case, built from the same kind of source case
 * object, and adds no state or behaviour of its own.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import java.io.Serializable;

public class Default extends Case implements Serializable {

	private static final long serialVersionUID = 5419932537618082689L;

	public Default(com.melbevan.fdrs.core.odx.api.fields.Case other) {
		super(other);
	}

}
