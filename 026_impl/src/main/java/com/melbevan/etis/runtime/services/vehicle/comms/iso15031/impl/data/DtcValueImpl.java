package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.DtcValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Holds a reference to the low byte and high byte individually.
 */
@Deprecated
public class DtcValueImpl implements DtcValue {

    /** high byte of the DTC. */
    private byte highByte;

    /** low byte of the DTC. */
    private byte lowByte;

    /**
     * Constructor of the class.
     * 
     * @param bc
     *            ByteCollection.
     */
    public DtcValueImpl(final ByteCollection bc) {
        // The collection must hold at least two bytes; byte 0 is kept as the high byte and byte 1
        // as the low byte.
        highByte = bc.getByte(0);
        lowByte = bc.getByte(1);
    }

    @Override
    public byte getHighByte() {
        return highByte;
    }

    @Override
    public byte getLowByte() {
        return lowByte;
    }

    /**
     * Equality compares only the two bytes. hashCode is derived from the same two bytes.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof DtcValueImpl) {
            DtcValueImpl other = (DtcValueImpl) obj;
            return (getHighByte() == other.getHighByte()) && (getLowByte() == other.getLowByte());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((getHighByte() & 0xFF) << 8) | (getLowByte() & 0xFF);
    }

}
