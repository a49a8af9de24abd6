package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;

public class HexDataRecord {

    /**
     * Data source record description.
     * All representation are in bits.
     *
     * Fields                                             Bits
     * --------------------------------------------------------
     * Start Code                                           8
     * Data Length                                          8
     * Start Address                                       16
     * Record Type                                          8
     * Data                                   8 * DataLength
     * Checksum                                             8
     *
     * ------------------------------------------------------
     *
     * Record Types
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

    private int address;
    private byte dataLength;
    private byte[] data = null;
    private byte checksum = 0;

    private RecordType recordType;

    /**
     * The type byte is looked up by id; an unknown id leaves the record type null.
     */
    HexDataRecord(int sa, byte len, byte[] dt, byte cs, byte type){
        address = sa;
        dataLength = len;
        data = dt;
        checksum = cs;

        recordType = RecordType.valueOf(type);
    }

    public int getStartAddress(){
        return address;
    }

    public int getDataLength(){
        return dataLength & 0xFF;
    }

    public byte[] getData(){
        return data;
    }

    public byte getChecksum(){
        return checksum;
    }

    public RecordType getRecordType(){
        return recordType;
    }

    /**
     * Assumes the argument is a HexDataRecord; any other DataBlock throws ClassCastException. The
     * ordering is by checksum byte only.
     */
    public int compareTo(DataBlock o){
        if(o == null)
            return -1;

        return (checksum - ((HexDataRecord)o).getChecksum());
    }

}
