/*
 * Maps the type byte of each hex record to a constant. The static block fills ID_MAP from every
 * constant's id, so valueOf(byte), an overload beside the enum's own valueOf(String), can look ids
 * up; an id with no constant gives null. Only the two address record types override
 * parseRecordData to turn their data into a base address, and the others throw.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;

/**
 *   Record Types
 *
 * Record Type                          Identifier
 * --------------------------------------------
 * Data Record                          0x00
 * End Record                           0x01
 * Extended Segment Address Record      0x02
 * Extended Linear Address Record       0x04
 * Block Separator Mark                 0x06
 *
 */
public enum RecordType {
    DATA_RECORD(0x00, "Data Record"),
    END_RECORD(0x01, "End Record"),
    EXTENDED_SEGMENT_RECORD(0x02, "Extended Segment Address Record") {
        @Override
        public long parseRecordData(byte[] data) {
            // The segment value is shifted by 4: a decoded 0x1234 gives 0x12340.
            return UnsignedIntegerCodec.decode(data) << 4;
        }
    },
    EXTENDED_LINEAR_ADDRESS_RECORD(0x04, "Extended Linear Address Record") {
        @Override
        public long parseRecordData(byte[] data) {
            // The linear value is shifted by 16: a decoded 0x0001 gives 0x10000.
            return UnsignedIntegerCodec.decode(data) << 16;
        }
    },
    BLOCK_SEPARATOR_RECORD(0x06, "Block Separator Record (Not supported for CAN protocol)");
    private static final HashMap<Byte, RecordType> ID_MAP =
        new HashMap<Byte, RecordType>(RecordType.values().length);
    static {
        for (RecordType rt : RecordType.values()) {
            ID_MAP.put(rt.id, rt);
        }
    }
    private byte id;
    private String description;
    RecordType(Integer id, String desc) {
        this.id = id.byteValue();
        description = desc;
    }
    public byte getId() {
        return id;
    }
    public String getDescription() {
        return description;
    }
    public static RecordType valueOf(byte value) {
        return ID_MAP.get(value);
    }
    public long parseRecordData(byte[] data) {
        throw new UnsupportedOperationException("The data bytes in "
            + this + " do not represent integer data");
    }
}
