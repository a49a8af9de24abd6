package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Scaling entry that decodes response bytes straight into a number of the type the caller asks
 * for. Narrowing to an integer type can truncate the value.
 */
public interface NumericScalingEntry extends ScalingEntry {

    /**
     * Given a response record that was parsed with a {@see ScalingRecord}, determine the type and return the
     * data as a number.
     * <p/>
     * This can lose data if converting a double value to an integer value.  The caller should be willing to
     * deal with that.
     *
     * @param data - data from the response value
     * @return data converted to a number of the provided type with applied scaling data.
     * @throws DataDecodingException - if the constants inside the provided scaling entry can't be decoded for
     *                               some reason, then this exception will be thrown.
     */
    <T extends Number> T decode(ByteCollection data, Class<T> type) throws DataDecodingException;

    /**
     * Given a response record that was parsed with a {@see ScalingRecord}, determine the type and return the
     * data as a number.
     * <p/>
     * This can lose data if converting a double value to an integer value.  The caller should be willing to
     * deal with that.
     *
     * @param value - data from the response value
     * @return data converted to a number of the provided type with applied scaling data.
     * @throws DataDecodingException - if the constants inside the provided scaling entry can't be decoded for
     *                               some reason, then this exception will be thrown.
     */
    <T extends Number> T decode(DidValue value, Class<T> type) throws DataDecodingException;
}
