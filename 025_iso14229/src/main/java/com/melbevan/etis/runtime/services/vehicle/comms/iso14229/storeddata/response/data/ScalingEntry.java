package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Common view of one entry in a scaling response: the kind of entry, and how many bytes that
 * single entry takes up in the record, which is needed to step to the next entry.
 */
public interface ScalingEntry {

    /**
     * Returns the ScalingType for this entry.
     *
     * @return ScalingType enum
     */
    ScalingType getType();

    /**
     * The number of bytes of the record that specifies the scaling details.  Since the ScalingEntries
     * are a list of records, the number of bytes that we are referencing here is only a single scale entry's
     * set of bytes.
     *
     * @return number of bytes that represent a single scaling entry.
     */
    int getByteSize();

    /**
     * Decodes the first {@link #getByteSize()} bytes as a number of the given class.
     *
     * @param bytes the encoded entry value
     * @param targetClass the Number class to decode to
     * @return the decoded number
     * @throws DataDecodingException when this type of entry does not decode to a number
     */
    <T extends Number> T decode(ByteCollection bytes, Class<T> targetClass) throws DataDecodingException;

    /**
     * Decodes the first {@link #getByteSize()} bytes as ASCII text.
     *
     * @param bytes the encoded entry value
     * @return the decoded text
     * @throws DataDecodingException when this is not an ASCII entry
     */
    String decodeASCII(ByteCollection bytes) throws DataDecodingException;
}
