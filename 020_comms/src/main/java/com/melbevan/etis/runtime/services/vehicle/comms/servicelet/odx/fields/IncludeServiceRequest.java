/*
 * Element type that adds no fields or methods beyond OdxElement and its serialization id.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;

import java.io.Serializable;

public class IncludeServiceRequest extends OdxElement implements Serializable {

	private static final long serialVersionUID = 93284886650532719L;

}
