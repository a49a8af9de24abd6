/*
 * Maps each trouble-code group to an integer code, 0 through 3.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

public enum CodeGroup
{
    POWERTRAIN(0),
    CHASSIS(1),
    BODY(2),
    NETWORK(3);

    private int codeGroup;

    private CodeGroup(int code)
    {
        this.codeGroup = code;
    }

    /**
     * Searches the four constants in order and returns null rather than throwing when nothing
     * matches, so valueOf(4) gives null.
     */
    public static CodeGroup valueOf(int code)
    {
        CodeGroup lcg = null;
        for (CodeGroup cg : values())
        {
            if (cg.codeGroup == code)
            {
                lcg = cg;
                break;
            }
        }

        return lcg;
    }
}
