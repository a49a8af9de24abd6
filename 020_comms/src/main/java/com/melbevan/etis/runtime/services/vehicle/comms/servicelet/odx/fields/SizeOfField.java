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
 * Class represents ODX field. <sizeof-field/> The 'sizeof'
 * ODX attribute is used to name the element that needs to be
 * measured. The 'unit' attribute provides a way to define units other than bits
 * (B, Byte, W or Word) for use when setting the size of the measured field.
 */
public class SizeOfField extends OdxElement
        implements Writeable, com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

    private static final long serialVersionUID = 4144078489795362893L;
    private String sizeof;
    private LengthUnit unit;
    private int offset = 0;

    /**
     * Create a field from a the core definition data.
     *
     * @param field the field definition data.
     */
    public SizeOfField(com.melbevan.fdrs.core.odx.api.fields.SizeOfField field) {
        super(field);
        // Unlike SetFieldSize, the constructor stores sizeof without trimming or the
        // self-reference check.
        this.sizeof = field.getSizeof();
        this.unit = LengthUnit.parse(field.getUnit());
        this.offset = field.getOffset();
    }

    public String getSizeof() {
        return sizeof;
    }

    /**
     * sets field offset.
     *
     * @param text offset
     */
    public void setOffset(String text) {
        this.offset = Integer.parseInt(text);
    }

    /**
     * gets field offset.
     *
     * @return fields offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the Sizeof attribute
     *
     * @param sizeof sizeof
     * @throws OdxFieldException if sizeof is invalid
     */
    public void setSizeof(String sizeof) throws OdxFieldException {
        this.sizeof = sizeof.trim();
        if ((getId() != null) && getId().equals(this.sizeof)) {
            throw new OdxFieldException(getLineNumber(), "<set-sizeof-field/> sizeof attribute refers to its self "
                    + getId());
        }
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    /**
     * Writes the size of the named element, in the field's unit and including
     * the offset, at this field's position.
     *
     * @param input full input data collection
     * @throws OdxFieldException if structure is wrong
     */
    @Override
    public void write(ByteCollection input) throws OdxFieldException {
        // get the element we are measuring
        OdxElement element = findLocalNamedElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(),
                    "sizeof-field element refers to a missing request element named " + getSizeof());
        }
        if (getAppend()) {
            setPosition(String.valueOf(input.getBitLength()));
        }

        int bitSize = element.getLength();
        // The element's bit length is converted to the unit; for example 40 bits in Byte gives 5.
        int unitSize = unit.getSizeOf(bitSize);

        // add the offset, which is already a count in the same unit
        unitSize += getOffset();

        // The count is encoded into the number of bytes covering this field and overwrites exactly
        // its bit length.
        ByteCollection data = ByteCollection.createWrap(UnsignedIntegerCodec.encode(unitSize,
                BitUtils.getByteLength(getLength())));
        input.overwrite(new BitIndex(getPosition()),
                new DataLength(getLength(), LengthUnit.BIT), data);
    }

    /**
     *
     * @param input input
     * @return the updated index
     */
    public BitIndex read(ByteCollection input) throws OdxFieldException {
        return read(0, input);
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
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        // get the element we are shifting
        TransactionContext context = TransactionContext.getCurrent();
        OdxTransaction transaction = context.getTransaction();
        OdxElement element = transaction.findElement(getSizeof());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(),
                    "sizeof-field element refers to a missing element named " + getSizeof());
        }

        ByteCollection data = input.extract(
                new BitIndex(offset + getPosition()), new DataLength(getLength(), LengthUnit.BIT));
        int unitSize = (int) UnsignedIntegerCodec.decode(data.toArray(), 0, BitUtils.getByteLength(getLength()));

        // For a repeating field the decoded value is a repeat count and the unit and offset are
        // ignored.
        if (element instanceof RepeatingField) {
            ((RepeatingField) element).setRepeat(String.valueOf(unitSize));
        } else {
            DataLength size = new DataLength(unitSize, getUnit());
            DataLength offsetSize = new DataLength(this.getOffset(), this.getUnit());
            // update the element size
            element.setLength(size.getNumberOfBits() - offsetSize.getNumberOfBits());

        }
        // Unlike SetFieldSize, reading advances past this field.
        return new BitIndex(offset + getPosition() + getLength());
    }

}
