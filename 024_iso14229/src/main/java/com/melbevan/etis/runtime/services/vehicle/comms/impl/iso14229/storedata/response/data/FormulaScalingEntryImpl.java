/*
 * Decodes a value scaled by a formula. A separate NumericScalingEntry first decodes the raw bytes
 * into a double. The stored constants are then converted to doubles by the formula identifier,
 * which also computes the result. NumberUtility turns that result into the requested Number type.
 * The DidValue overload only takes out the encoded bytes and delegates. newInstance builds another
 * entry with the same identifier and the same constants array.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.NumericScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;

/**
 * Implementation class for FormulaScalingEntry.
 * 
 * 
 */
public class FormulaScalingEntryImpl extends ScalingEntryImpl 
                    implements FormulaScalingEntry {
    /**
     * The constants stay in their encoded form and are converted again by getConstantValues on
     * every decode; the array is handed out by getConstants and shared with newInstance results,
     * so changes to it show in all of them.
     */
    private ByteCollection[] constants;

    private FormulaIdentifier formulaType;

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaScalingEntry
     #getConstants()
     */
    public final ByteCollection[] getConstants() {
        return constants;
    }

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaScalingEntry
     #
     * getFormulaType()
     */
    public FormulaIdentifier getFormulaType() {
        return formulaType;
    }

    /**
     * FormulaScaling constructor.
     * 
     * @param type FormulaIdentifier.
     * @param constants ByteCollection array.
     */
    public FormulaScalingEntryImpl(FormulaIdentifier type,
            ByteCollection[] constants) {
        // The type is always FORMULA and the byte size 0, because the width of the input is
        // decided by the NumericScalingEntry passed to decode.
        super(ScalingType.FORMULA, 0);
        formulaType = type;
        this.constants = constants;
    }

    /**
     * instructions to create a new ScalingEntry Object from this ScalingEntry Object.
     * @return newInstance
     */
    public FormulaScalingEntry newInstance() {
        // The same constants array object is passed, not a copy.
        return new FormulaScalingEntryImpl(this.getFormulaType(), this.getConstants());
    }

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * FormulaScalingEntry#
     * decode(com.melbevan.etis.runtime.utils.io.ByteCollection, com.melbevan.etis.runtime.services.
     * vehicle.comms.iso14229.storeddata.response.data.NumericScalingEntry, java.lang.Class)
     */
    public <T extends Number> T decode(ByteCollection bytes,
            NumericScalingEntry entry, Class<T> targetClass)
            throws DataDecodingException, DiagnosticServerException {

        // The entry decides width and encoding; for example, an unsigned 1-byte entry given 0xC8
        // yields x = 200.0.
        Double x = entry.decode(bytes, Double.class);
        // If any constant fails to convert, its DataDecodingException ends the whole decode before
        // the formula runs.
        double[] c = this.getConstantValues();
        // c[i] is the converted form of constants[i], so the formula sees the constants in their
        // stored order.
        double reply = this.formulaType.formula(x, c);
        T response = NumberUtility.convert(reply, targetClass);

        return response;
    }

    /**
     * (non-Javadoc).
     * 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * FormulaScalingEntry#
     * decode(com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue,
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * NumericScalingEntry, java.lang.Class)
     */
    public <T extends Number> T decode(DidValue didValue,
            NumericScalingEntry entry, Class<T> targetClass)
            throws DataDecodingException, DiagnosticServerException {
        ByteCollection bytes = didValue.getEncodedValue();
        return this.decode(bytes, entry, targetClass);
    }

    /**
     * getConstantValues.
     * 
     * @return double array.
     * @throws DataDecodingException exception.
     */
    public double[] getConstantValues() throws DataDecodingException {
        // The result has exactly one double per stored constant; an empty constants array gives an
        // empty result, and constants must not be null.
        double[] c = new double[this.constants.length];
        for (int i = 0; i < this.constants.length; i++) {
            // The conversion belongs to the formula identifier, so the same bytes may give
            // different numbers under different formula types.
            c[i] = this.formulaType.convert2ByteNumberFormat(constants[i]);
        }
        return c;
    }

}
