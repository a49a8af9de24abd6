/*
 * Reads an element's data from input, starting at the given offset, and returns the index where
 * that data ends.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface Readable {
    BitIndex read(int offset, ByteCollection input) throws OdxFieldException;
}
