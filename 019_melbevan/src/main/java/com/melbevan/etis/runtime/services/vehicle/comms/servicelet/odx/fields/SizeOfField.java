/*
 * Connects a length-carrying field to another named element. On write, it takes the referenced
 * element's length in bits, converts it to the field's unit, adds the offset and encodes the
 * result as an unsigned integer into this field's bits. On read, it decodes those bits and pushes
 * the value back into the referenced element. A RepeatingField gets it as its repeat count; any
 * other element gets it as a length in bits with the offset taken off. On read, the referenced
 * element's length is only set here, so it has to be read after this field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.Serializable;

/**
 * Represents an ODX &lt;size-of-field&gt; element. This
 * class is just a thin wrapper around the ODX object
 * model.  When writing, it stores the size of the referenced element;
 * when reading, it sets the length (or repeat count) of the referenced element.
 */
public class SizeOfField extends OdxElement implements Writeable,
        com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

    private static final long serialVersionUID = 4144078489795362893L;
    /**
     * Id of the element whose size this field holds.
     */
    private String sizeof;
    private LengthUnit unit;
    private int offset = 0;

    public SizeOfField(com.melbevan.fdrs.core.odx.api.fields.SizeOfField field) {
        super(field);
        this.sizeof = field.getSizeof();
        this.unit = LengthUnit.parse(field.getUnit());
        this.offset = field.getOffset();
    }

    public String getSizeof() {
        return sizeof;
    }

    public void setOffset(String value) {
        this.offset = Integer.parseInt(value);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * A field that names itself would have write encode its own length, so this is rejected when
     * an id is set.
     */
    public void setSizeof(String sizeof) throws OdxFieldException {
        this.sizeof = sizeof.trim();
        if (getId() != null && getId().equals(this.sizeof)) {
            throw new OdxFieldException(getLineNumber(), "<set-sizeof-field/> sizeof attribute refers to its self " + getId());
        }
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    @Override
    public void write(ByteCollection input) throws OdxFieldException {
        // Write looks only among local named elements; read looks the name up through the current
        // transaction instead.
        OdxElement element = findLocalNamedElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(), "sizeof-field element refers to a missing request element named " + getSizeof());
        }
        // With append set, the field goes at the current end of the input, so its position is the
        // input's bit length at write time.
        if (getAppend()) {
            setPosition(String.valueOf(input.getBitLength()));
        }
        int bitSize = element.getLength();
        int unitSize = unit.getSizeOf(bitSize);
        // The offset, already in the unit, is added, e.g. a 16-byte element in BYTE units with
        // offset 2 stores 18.
        unitSize += getOffset();
        // The value is encoded into as many bytes as BitUtils.getByteLength gives for this field's
        // bit length, then placed at the field's position.
        ByteCollection data = ByteCollection.createWrap(UnsignedIntegerCodec.encode(unitSize, BitUtils.getByteLength(getLength())));
        input.overwrite(new BitIndex(getPosition()), new DataLength(getLength(), LengthUnit.BIT), data);
    }

    public BitIndex read(ByteCollection input) throws OdxFieldException {
        return read(0, input);
    }

    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        TransactionContext context = TransactionContext.getCurrent();
        OdxTransaction transaction = context.getTransaction();
        OdxElement element = transaction.findElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(), "sizeof-field element refers to a missing element named " + getSizeof());
        }
        ByteCollection data = input.extract(new BitIndex(offset + getPosition()), new DataLength(getLength(), LengthUnit.BIT));
        int unitSize = (int) UnsignedIntegerCodec.decode(data.toArray(), 0, BitUtils.getByteLength(getLength()));
        // A repeating element gets the raw decoded count; the unit and the offset are not applied
        // to it.
        if (element instanceof RepeatingField) {
            ((RepeatingField) element).setRepeat(String.valueOf(unitSize));
        } else {
            // Both the decoded value and the offset are in the field's unit, e.g. 18 in 8-bit
            // units with offset 2 gives 144 - 16 = 128 bits.
            DataLength size = new DataLength(unitSize, getUnit());
            DataLength offsetSize = new DataLength(getOffset(), getUnit());
            element.setLength(size.getNumberOfBits() - offsetSize.getNumberOfBits());
        }
        // Returns the bit just after this field.
        return new BitIndex(offset + getPosition() + getLength());
    }
}
