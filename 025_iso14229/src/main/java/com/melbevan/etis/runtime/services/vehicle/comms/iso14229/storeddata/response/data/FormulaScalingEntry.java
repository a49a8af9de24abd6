package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Scaling entry that turns response data into a number through one of the FormulaIdentifier
 * formulas. Its constants are raw bytes that getConstantValues decodes into the A, B and C
 * parameters, and the number of constants is expected to match
 * getFormulaType().getNumberOfParameters().
 */
public interface FormulaScalingEntry extends ScalingEntry {

    /**
     * Return the Formula type for this scaling entry.
     *
     * @return FormulaIdentifier enum.
     */
    FormulaIdentifier getFormulaType();

    /**
     * The constants required to be added to a response record scaling data.
     * <p/>
     * Some of these will be floats, others integers depending on the formulaId of the scaling data.
     *
     * @return array of ByteCollections.
     */
    ByteCollection[] getConstants();

    /**
     * Process the constants into doubles and return the double value for each specified constant.
     *
     * @return array of doubles for each constant embedded in the formula of the scaling entry
     * @throws DataDecodingException if an issue was found decoding the wrapped constants
     */
    double[] getConstantValues() throws DataDecodingException;

    /**
     * Given a scaling entry, a copy-in of the data from the response and the type of number that will be
     * returned, convert those into the requested value.
     * <p/>
     * This can lose data if converting a double value to an intager value.  The caller should be willing to
     * deal with that.
     *
     * @param data         - data from the response value
     * @param scalingEntry - scaling entry for the response data
     * @param type         - What type of number do you want the data converted to?
     * @return data converted to a number of the provided type with applied scaling data.
     * @throws DataDecodingException   - if the constants inside the provided scaling entry can't be decoded for
     *                                 some reason, then this exception will be thrown.  If the ByteCollection
     *                                 from the response data was wrong, then this will be thrown.
     * @throws DiagnosticServerException if the first four constants is not 2 bytes in length
     */
    <T extends Number> T decode(ByteCollection data, NumericScalingEntry scalingEntry, Class<T> type)
            throws DataDecodingException, DiagnosticServerException;

    /**
     * Given a scaling entry, a copy-in of the data from the response and the type of number that will be
     * returned, convert those into the requested value.
     *
     * @param value        - data from the response value  wrapped into a DidValue
     * @param scalingEntry - scaling entry for the response data
     * @param type         - What type of number do you want the data converted to.
     * @return data converted to a number of the provided type with applied scaling data.
     * @throws DataDecodingException     - if the constants inside the provided scaling entry can't be decoded for
     *                                   some reason, then this exception will be thrown.  If the ByteCollection from
     *                                   the response data was wrong then this will be thrown
     * @throws DiagnosticServerException if the first four constants is not 2 bytes in length
     */
    <T extends Number> T decode(DidValue value, NumericScalingEntry scalingEntry, Class<T> type)
            throws DataDecodingException, DiagnosticServerException;
}
