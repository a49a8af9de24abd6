/*
 * Writes an element's data into the given byte collection, or fails with OdxFieldException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface Writeable {
    void write(ByteCollection data) throws OdxFieldException;
}
