package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.Serializable;

/**
 * Represents an ODX &lt;put-context-value&gt; element.  This class is
 * just a thin wrapper around the ODX object model.
 */
public class PutContextValue extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

    private static final long serialVersionUID = 4568461488266064886L;
    private Integer increment;
    private Integer value;
    private String put;

    public PutContextValue(com.melbevan.fdrs.core.odx.api.fields.PutContextValue field) {
        super(field);
        this.increment = field.getIncrement();
        this.put = field.getPut();
        this.value = field.getValue();
    }


    /** 
     * Increments context variable specified in the put attribute by the value of the increment attribute, or
     * sets the specified context variable to the specified value. If no context variable exists prior the lookup
     * for the given key when incrementing, an exception will be thrown.<BR>
     * 
     * All context variables are considered signed integer values.
     * 
     * @param offset		offset in bits from the start of the associated parameter.
     * @param input			message array bytes
     * @throws OdxFieldException when parsing errors occur
     * @see #setIncrement
     */
    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        // This element reads no message bits, so the returned position is just its own start and
        // the offset is not moved forward.
        BitIndex position = new BitIndex(offset + getPosition());
        TransactionContext context = TransactionContext.getCurrent();
        String put = getPut();
        // Exactly one of increment and value must be set; both missing or both set is rejected
        // before the response is touched.
        if (getIncrement() == null && getValue() == null) {
            throw new OdxFieldException(getLineNumber(), "put-context-value called with no increment nor value attribute");
        } else if ((getIncrement() != null && getValue() != null)) {
            throw new OdxFieldException(getLineNumber(), "put-context-value called with both increment and value attribute");
        } else {
            // the old entry is removed before the new one is stored
            Response response = context.getResponseData();
            if (getValue() != null) {
                // A fixed value replaces any earlier entry whatever its type.
                response.remove(put);
                response.put(put, getValue());
            } else {
                // Removing first gives back the old value to check, and the same key is then
                // written again with the new sum.
                Object v = response.remove(put);
                // A missing key and a non-Integer entry both throw, and in either case the entry
                // is already gone from the response.
                if (!(v instanceof Integer)) {
                    if (v == null) {
                        throw new OdxFieldException(getLineNumber(), "put-context-value called with unknown context identifier " + put);
                    }
                    throw new OdxFieldException(getLineNumber(), "put-context-value called with non integer value " + put);
                }
                // The sum uses int arithmetic, so going past Integer.MAX_VALUE wraps to a negative
                // number.
                response.put(put, new Integer(((Integer) v).intValue() + getIncrement().intValue()));
            }
        }
        return position;
    }

    /**
     * Returns an integer value representing the increment. If the increment is null then it is assumed that the 
     * put key is overwritten and forced to the value return by getValue().
     * 
     * @return integer representing the increment or null else.
     * @see #setIncrement
     */
    Integer getIncrement() {
        return increment;
    }

    /** Sets the increment value from a String.
     * 
     * @param increment		a string representing the int value.
     * 
     * @throws OdxFieldException called with failed number format.
     */
    void setIncrement(String increment) throws OdxFieldException {
        try {
            // The text is trimmed before parsing, so " 5 " is taken as 5; null input throws a
            // NullPointerException, not OdxFieldException.
            this.increment = new Integer(increment.trim());
        } catch (NumberFormatException e) {
            throw new OdxFieldException(getLineNumber(), "failed to assign integer value '" + increment + "' in increment attribute");
        }
    }

    /**
     * Returns an integer value. Can be null if the value was not set explicitly.
     * 
     * @return integer value or null
     */
    Integer getValue() {
        return value;
    }

    /** Sets the value which is returned by getValue().
     * 
     * @param value		a string representing the integer value.
     * 
     * @throws OdxFieldException called with failed number format.
     */
    void setValue(String value) throws OdxFieldException {
        try {
            // Trimming works as in setIncrement; a bad format is reported with the element's line
            // number.
            this.value = new Integer(value.trim());
        } catch (NumberFormatException e) {
            throw new OdxFieldException(getLineNumber(), "failed to assign integer value '" + value + "' in value attribute");
        }
    }

    /** 
     * @return		put attribute value
     */
    public String getPut() {
        return put;
    }

    /** Sets the put attribute.
     * 
     * @param put	put attribute string.
     */
    public void setPut(String put) {
        this.put = put;
    }
}
