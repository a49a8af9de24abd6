/*
 * Holds a value's raw encoded bytes as a ByteCollection, which can be read and replaced.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface DataValue
{
    ByteCollection getEncodedValue();

    void setEncodedValue(ByteCollection encodedValue);
}
