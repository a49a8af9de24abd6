/*
 * Tests whether raw output matches an element, either from its start or from a given offset.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface Recognizable {
    boolean isMatching(ByteCollection output) throws OdxFieldException;
    boolean isMatching(int offset, ByteCollection output) throws OdxFieldException;
}
