/*
 * Turns a fixed-length run of raw bytes from a scaling entry into a String. The DidValue overload
 * takes the encoded bytes out of the value and passes them to the ByteCollection overload. That
 * overload checks the length against the byte size fixed at construction, copies the bytes and
 * decodes them with a StringCodec. The entry keeps no state of its own beyond the type and size
 * held by the base class.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.AscIIScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;

/** 
 * Implementation class for AscIIScalingEntry.
 * 
 * 
 */
public class AscIIScalingEntryImpl extends ScalingEntryImpl implements AscIIScalingEntry {

    /**
     * AscIIScalingEntryImpl constructor.
     * 
     * @param type ScalingType.
     * @param byteSize int.
     */
    public AscIIScalingEntryImpl(ScalingType type, int byteSize) {
        super(type, byteSize);
    }

    //CHECKSTYLE:OFF
    /**
     * (non-Javadoc).
     * 
     * @throws DataDecodingException exception.
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.AscIIScalingEntry
     * #decode(com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue)
     */
    //CHECKSTYLE:ON
    public String decode(DidValue didValue) throws DataDecodingException {
        return decode(didValue.getEncodedValue());
    }

    /**
     * (non-Javadoc).
     * 
     * @throws DataDecodingException exception.
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.AscIIScalingEntry
     #decode(com.melbevan.etis.runtime.utils.io.
     * ByteCollection)
     */
    public String decode(ByteCollection bytes) throws DataDecodingException {
        // The size must match exactly, so a collection is rejected rather than truncated or
        // padded; with a byte size of 4, a 5-byte or 3-byte collection throws.
        if (bytes.getSize() != getByteSize()) {
            throw new DataDecodingException(
                    "supplied ByteCollection size is not equal to AscIIScalingEntry.getByteSize()");
        }

        // Because of the check above, reading byteSize bytes from index 0 takes the whole
        // collection.
        byte[] data = bytes.getArray(0, getByteSize());
        // A new codec is built on every call, so nothing carries over between decodes.
        StringCodec scodec = new StringCodec();
        return scodec.decodeRaw(data);
    }

}
