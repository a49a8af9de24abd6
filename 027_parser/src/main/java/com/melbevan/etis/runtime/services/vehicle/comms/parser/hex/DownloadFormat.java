/*
 * Reads fields from one download format byte through BitUtils.getBit and masks. A set bit index 7
 * means 3-byte addresses, otherwise 4. Bit 1 selects CPU 2 or 1, bit 0 is the handshake flag, and
 * bits 6 and 5 give the byte count multiplier.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.utils.io.BitUtils;

public class DownloadFormat{

    private byte value = 0;

    public byte getDataFormatIdentifier(){
        return value;
    }

    /**
     * Get Address size in bytes
     * @return Returns Address size in bytes
     */
    public int getAddressSize(){
        if(BitUtils.getBit(value, 7)){
            return 3;
        }
        return 4;
    }

    public int getByteCountMultiplier(){
        // Example: 0x40 masks to 0x40, shifts to 2 and gives 8, while 0x60 shifts to 3 and gives
        // 16.
        int tmp = (value & 0x60);
        tmp >>= 5;
        switch(tmp){
            case 0:
                return 1;
            case 1:
                return 4;
            case 2:
                return 8;
            case 3:
                return 16;
            default:
                return 1;
        }
    }

    public int getCpu(){
        if(BitUtils.getBit(value, 1)){
            return 2;
        }
        return 1;
    }

    public boolean isHandshake(){
        return BitUtils.getBit(value, 0);
    }
    
    public DownloadFormat(byte value){
        this.value = value;
    }
}
