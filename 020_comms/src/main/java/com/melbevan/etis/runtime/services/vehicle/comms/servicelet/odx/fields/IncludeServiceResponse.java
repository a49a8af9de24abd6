/*
 * Element type that adds no fields or methods beyond OdxElement and its serialization id.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;

import java.io.Serializable;

public class IncludeServiceResponse extends OdxElement  implements Serializable {

	private static final long serialVersionUID = -3847820069828647115L;

}
