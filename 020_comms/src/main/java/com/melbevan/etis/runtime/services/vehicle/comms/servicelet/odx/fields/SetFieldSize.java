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
 * <set-field-size/> This field allows the value read from a message to be used
 * to set the size of another field. Two ODX attributes allow
 * more precise control of the size. The 'unit' attribute provides a way to
 * define units other than bits (B, Byte, W or Word) for use when setting
 * the size of the other field. The default is bits (B or Bit). 'sizeof'
 * names the field whose size is set.
 */
public class SetFieldSize extends OdxElement
        implements Writeable, com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {
    private static final long serialVersionUID = -6778679452732329687L;
    private String sizeof;
    private LengthUnit unit = LengthUnit.BIT;
    private int lengthOffset = 0;

    /**
     * Create a field from a the core definition data.
     *
     * @param field the field definition data.
     */
    public SetFieldSize(com.melbevan.fdrs.core.odx.api.fields.SetFieldSize field) {
        // The superclass is initialised first so the id and line number used by later validation
        // are available.
        super(field);
        this.sizeof = field.getSizeof();
        lengthOffset = field.getLengthOffset();
        // The unit is parsed from the definition text; the default of bits applies only when this
        // constructor is not used.
        unit = LengthUnit.parse(field.getUnit());
    }

    public String getSizeof() {
        return sizeof;
    }

    /**
     * Sets the Sizeof attribute
     * 
     * @param sizeof sizeof
     * @throws OdxFieldException when sizeof is invalid
     */
    public void setSizeof(String sizeof) throws OdxFieldException {
        // The value is trimmed before the self-reference check, so " x " still matches an element
        // with id "x".
        this.sizeof = sizeof.trim();
        // A field may not size itself, because reading its own value would then change the width
        // it was read with.
        if ((getId() != null) && getId().equals(this.sizeof)) {
            throw new OdxFieldException(getLineNumber(),
                    "<set-field-size/> sizeof attribute refers to its self " + getId());
        }
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    /**
     * Write setField size. Assume the element has been set to the width that
     * the value is currently set to. We then have to determine that the value
     * there's starting at the correct pos and determine its correct size. At
     * that point we need to write back the updated width
     * 
     * @param input full input data collection
     * @throws OdxFieldException if structure is wrong
     */
    @Override
    public void write(ByteCollection input) throws OdxFieldException {
        // In append mode the field is placed at the current end of the data, so the position is
        // the bit length so far.
        if (getAppend()) {
            setPosition(String.valueOf(input.getBitLength()));
        }
        // Offset 0 is used because the position is absolute within the whole output.
        write(0, input);
    }

    public void write(int offset, ByteCollection input)
            throws OdxFieldException {
        // get the element we are shifting
        TransactionContext context = TransactionContext.getCurrent();
        OdxTransaction transaction = context.getTransaction();

        // The target is looked up by name across the whole transaction, not only within this
        // field's own container.
        OdxElement element = transaction.findElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(),
                    "sizeof-field element refers to a missing element named " + getSizeof());
        }

        // The raw count is read from this field's own bits, at offset plus position, over this
        // field's length.
        ByteCollection data = input.extract(
                new BitIndex(offset + getPosition()),
                new DataLength(length, LengthUnit.BIT));
        // The decoded value is a count in the configured unit, not bits; for example 4 with unit
        // Byte becomes 32 bits.
        int unitSize = (int) UnsignedIntegerCodec.decode(
                data.toArray(), 0, BitUtils.getByteLength(length));

        // The length offset is applied here, as in read, so the same bytes give the same size
        // when writing.
        unitSize += lengthOffset;
        DataLength size = new DataLength(unitSize, getUnit());

        // update the element size
        element.setLength(size.getNumberOfBits());
    }

    /**
     * Read the field size. Assume the element has been set to the width that
     * the value is currently set to. We then have to determine that the value
     * there's starting at the correct pos and determine its correct size. At
     * that point we need to write back the updated width
     *
     * @param offset offset
     * @param input full input data collection
     * @throws OdxFieldException if structure is wrong
     */
    @Override
    public BitIndex read(int offset, ByteCollection input)
            throws OdxFieldException {
        // get the element we are shifting
        TransactionContext context = TransactionContext.getCurrent();
        OdxTransaction transaction = context.getTransaction();

        OdxElement element = transaction.findElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(),
                    "set-field-size element refers to a missing element named " + getSizeof());
        }

        ByteCollection data = input.extract(
                new BitIndex(offset + getPosition()),
                new DataLength(length, LengthUnit.BIT));
        // The value is decoded over the whole number of bytes the field occupies; a 12-bit field
        // spans 2 bytes.
        int unitSize = (int) UnsignedIntegerCodec.decode(
                data.toArray(), 0, BitUtils.getByteLength(length));

        //apply the offset
        unitSize += lengthOffset;

        DataLength size = new DataLength(unitSize, getUnit());

        // update the element size
        element.setLength(size.getNumberOfBits());

        // set the position
        return new BitIndex(offset);
    }

    /**
     * Set the length offset.
     *
     * @param text - the text to be the length offset.
     */
    public void setLengthOffset(String text)
            throws OdxFieldException {
        try {
            // A non-numeric offset is reported with the line number instead of a raw
            // NumberFormatException.
            this.lengthOffset = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new OdxFieldException(
                    getLineNumber(), "unable to parse '" + text + "' to an integer");
        }
    }

    /**
     * Get the length of the offset.
     *
     * @return the length.
     */
    public int getLengthOffset() {
        return lengthOffset;
    }
}
