package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Scaling entry whose data is decoded to text rather than to a number. Both decode forms may
 * return null when the data can't be parsed, so callers must check for null as well as catching
 * DataDecodingException.
 */
public interface AscIIScalingEntry extends ScalingEntry {


    /**
     * Decoded the data into a string.
     *
     * @param data - data to be parsed into a string
     * @return String constructed from parsed data <br>null if the data couldn't be parsed for any reason
     * @throws DataDecodingException - for bad byte data or if the codec for this scaling entry couldn't
     *                               be found or instantiated
     */
    String decode(ByteCollection data) throws DataDecodingException;

    /**
     * Decoded the DidValue into a string.
     *
     * @param value - value to be parsed into a String
     * @return String constructed from parsed data <br>null if the data couldn't be parsed for any reason
     * @throws DataDecodingException - for bad byte data or if the codec for this scaling entry couldn't
     *                               be found or instantiated
     */
    public String decode(DidValue value) throws DataDecodingException;


}
