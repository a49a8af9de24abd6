/*
 * Contract for elements writing filter data into an output byte collection from a filter
 * collection; may throw OdxFieldException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface Filterable {
    void writeFilterData(ByteCollection filter, ByteCollection output) throws OdxFieldException;
}
