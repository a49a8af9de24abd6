/*
 * Holds a DLCName in a GuardedValue, built empty, from an instance, or from an XML string handed
 * to DLCName's constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class DLCNameVariable extends GuardedValue<DLCName>
{
    private static final long serialVersionUID = 1L;

    public DLCNameVariable()
    {
        super(null);
    }

    public DLCNameVariable(DLCName value)
    {
        super(value);
    }

    public DLCNameVariable(String xmlValue)
    {
        super(new DLCName(xmlValue));
    }

    /**
     * Reads the name from the held value, with no null check here.
     */
    public String getDLCName()
    {
        return getValue().getDLCName();
    }
}
