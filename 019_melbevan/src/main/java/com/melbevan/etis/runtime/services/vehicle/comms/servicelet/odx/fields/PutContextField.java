/*
 * Pulls a run of bits out of a received message and stores it in the current transaction's
 * response data under the put key. On request filtering, it also writes this field's pattern and
 * mask bits from the input parameter of the same key. The length is worked out again on each call.
 * When a context length key is set, it comes from the request parameters, or else from a value
 * stored earlier in the response data; otherwise the fixed length from the superclass is used. All
 * shared state goes through TransactionContext.getCurrent(), so a length stored by an earlier
 * field decides how much this field reads.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.SubstitutionString;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an ODX &lt;put-context-field&gt; element.  This class is just a
 * thin wrapper around the ODX object model.
 */
public class PutContextField extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Filterable, Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(PutContextField.class);
    private static final long serialVersionUID = 1408074153086772660L;
    private SubstitutionString put;
    private SubstitutionString contextlength;
    private int defaultlength;
    /**
     * By default, <code>&lt;put-context-field&gt;</code>'s are
     * also used as filter parameters.
     */
    private boolean isFiltering = true;
    /**
     * Counted in units of the unit field, not bits; it is added only to a length taken from the
     * response data.
     */
    private int offset = 0;
    /**
     * Applies only to a context length decoded from the response data; the bits that read extracts
     * are always counted in BIT.
     */
    private LengthUnit unit = LengthUnit.BIT;

    /**
     * Attributes missing from the model keep their defaults: put and contextlength stay null, and
     * unit stays BIT.
     */
    public PutContextField(com.melbevan.fdrs.core.odx.api.fields.PutContextField field) {
        super(field);
        if (field.getContextLength() != null) {
            this.contextlength = new SubstitutionString(field.getContextLength());
        }
        this.defaultlength = field.getDefaultlength();
        this.isFiltering = field.isFiltering();
        this.offset = field.getOffset();
        if (field.getPut() != null) {
            this.put = new SubstitutionString(field.getPut());
        }
        if (field.getUnit() != null) {
            this.unit = LengthUnit.parse(field.getUnit());
        }
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text.
     */
    public void setOffset(String value) {
        this.offset = Integer.parseInt(value);
    }

    public int getOffset() {
        return offset;
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    public void setFiltering(boolean filtering) {
        this.isFiltering = filtering;
    }

    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        BitIndex bitPosition = null;
        // With append set, the field is the last getLength() bits of the input, e.g. a 64-bit
        // input with a 16-bit field starts at bit 48; otherwise it starts at position plus the
        // caller's offset.
        if (getAppend()) {
            bitPosition = new BitIndex(input.getBitLength() - getLength());
        } else {
            bitPosition = new BitIndex(offset + getPosition());
        }
        TransactionContext context = TransactionContext.getCurrent();

        ByteCollection src = null;
        int l = getLength();
        // Integer.MAX_VALUE marks a "*" length, which takes the rest of the input, e.g. 40 input
        // bits starting at bit 8 gives 32 bits.
        if (l == Integer.MAX_VALUE) {
            l = input.getBitLength() - bitPosition.getVirtualIndex();
        }
        // A zero or negative length stores an empty collection instead of extracting.
        if (l > 0) {
            src = input.extract(bitPosition, new DataLength(l, LengthUnit.BIT));
        } else {
            src = new ByteCollection((int) 0);
        }
        Response store = context.getResponseData();
        store.put(getPut().getSubstitutedString(), src);
        // The returned index is the first bit after this field, so the next field can continue
        // from it.
        return bitPosition.shift(l);
    }

    public SubstitutionString getPut() {
        return put;
    }

    public void setPut(SubstitutionString put) {
        this.put = put;
    }

    public SubstitutionString getContextLength() {
        return contextlength;
    }

    public void setContextLength(SubstitutionString contextlength) {
        this.contextlength = contextlength;
    }

    public int getDefaultlength() {
        return defaultlength;
    }

    public void setDefaultlength(int defaultlength) {
        this.defaultlength = defaultlength;
    }

    @Override
    public int getLength() throws OdxFieldException {
        if (contextlength != null) {
            // length element is put into the response, or passed in as a request parameter
            // length can be either a fixed length or variable length element ('*')
            TransactionContext ctx = TransactionContext.getCurrent();
            String lengthKey = contextlength.getSubstitutedString();
            int bits = 0;
            // Request parameters are checked first, so a parameter with this key wins over a value
            // already stored in the response.
            if (ctx.getInputParameters().containsKey(lengthKey)) {
                Object o = ctx.getInputParameters().get(lengthKey);
                // A parameter that is neither "*" nor a DataLength leaves the length at 0.
                if (o instanceof String && ((String) o).equals("*")) {
                    bits = Integer.MAX_VALUE;
                } else if (o instanceof DataLength) {
                    bits = ((DataLength) o).getNumberOfBits();
                }
            } else if (ctx.getResponseData().containsKey(lengthKey)) {
                ByteCollection bytes = (ByteCollection) ctx.getResponseData().get(lengthKey);
                // The stored bytes are read as an unsigned count of units, then the offset (also
                // in units) is added, e.g. a stored 4 with an 8-bit unit and offset 1 gives 32 + 8
                // = 40 bits.
                bits = (int) UnsignedIntegerCodec.decode(bytes.toArray());
                bits = new DataLength(bits, getUnit()).getNumberOfBits();
                int bitUnit = new DataLength(1, getUnit()).getNumberOfBits() * getOffset();
                bits = bits + bitUnit;
            } else {
                LOG.warn("unexpected message data received in <put-context-field id='" + this.getId() + "'/> Odx element on  linenumber:" + getLineNumber());
                // When the key is in neither map, the warning is logged and the field falls back
                // to 8 bits.
                bits = bits + 8;
            }
            return bits;
        }
        // fixed length
        return super.getLength();
    }

    public void setLength(String length) {
        String l = length.trim();
        // "*" becomes Integer.MAX_VALUE, which read and getLength treat as "rest of the message".
        if (l.equals("*")) {
            super.setLength(Integer.MAX_VALUE);
        } else {
            super.setLength(Integer.parseInt(length));
        }
    }

    @Override
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
        TransactionContext context = TransactionContext.getCurrent();
        DataMap map = context.getInputParameters();
        String key = getPut().getSubstitutedString();
        // Only a request parameter under the put key adds to the filter; with no such key, pattern
        // and mask are left alone, so this field does not limit matching.
        if (map.containsKey(key)) {
            ByteCollection bc = (ByteCollection) map.get(key);
            BitIndex position = new BitIndex(getPosition());
            DataLength length = new DataLength(getLength(), LengthUnit.BIT);
            pattern.overwrite(position, length, bc);
            // The mask gets 0xff bytes across the same position and length as the pattern, so
            // every bit of this field is compared.
            ByteCollection ffs = new ByteCollection((byte) 0xff, BitUtils.getByteLength(length.getNumberOfBits()));
            mask.overwrite(position, length, ffs);
        }
    }
}
