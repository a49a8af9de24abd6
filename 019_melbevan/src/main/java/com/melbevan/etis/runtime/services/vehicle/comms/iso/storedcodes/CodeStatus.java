/*
 * Names the eight bits of a trouble-code status byte and decodes a status value into the flags
 * that are set.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import java.util.ArrayList;

public enum CodeStatus
{
    INSUFFICIENT_DATA(0x01),
    PRESENT_AT_THE_TIME_OF_REQUEST(0x02),
    PRESENT_THIS_POWER_UP_CYCLE(0x04),
    WARNING_LAMP_LIT(0x08),
    STORED_CODE_PRESENT(0x10),
    MIL_PREVIOUS(0x20),
    MIL_PENDING(0x40),
    MIL_ILLUMINATED(0x80);

    private int code;

    private CodeStatus(int codeID)
    {
        this.code = codeID;
    }

    public int getCode()
    {
        return code;
    }

    /**
     * Matches only a single exact flag, so a combined value such as 0x03 returns null.
     */
    public static CodeStatus valueOf(int code)
    {
        CodeStatus cs = null;
        for (CodeStatus st : values())
        {
            if (st.code == code)
            {
                cs = st;
                break;
            }
        }

        return cs;
    }

    /**
     * Tests bits 7 down to 0, so the list runs from highest bit to lowest; 0x0A gives
     * WARNING_LAMP_LIT, then PRESENT_AT_THE_TIME_OF_REQUEST. Bits above 7 are ignored, and each
     * bit 0..7 has a constant, so no null is added.
     */
    public static ArrayList<CodeStatus> getAllCodes(int statusBits)
    {
        ArrayList<CodeStatus> codeList = new ArrayList<CodeStatus>();
        for (int j = 7; j >= 0; j--)
        {
            int tmp = 1 << j;
            if ((tmp & statusBits) != 0)
            {
                codeList.add(CodeStatus.valueOf(tmp));
            }
        }

        return codeList;
    }
}
