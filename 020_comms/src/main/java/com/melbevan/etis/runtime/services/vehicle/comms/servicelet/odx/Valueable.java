/*
 * Supplies an element's value as bytes, or fails with OdxFieldException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface Valueable {
    ByteCollection getValue() throws OdxFieldException;
}
