/*
 * Guarded holder for a ProtocolName. The string constructor builds the ProtocolName from an XML
 * value, and getProtocolName reads the name string back from the held value.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ProtocolNameVariable extends GuardedValue<ProtocolName>
{
    private static final long serialVersionUID = 1L;
    public ProtocolNameVariable()
    {
        super(null);
    }

    public ProtocolNameVariable(final ProtocolName value)
    {
        super(value);
    }

    public ProtocolNameVariable(final String xmlValue)
    {
        super(new ProtocolName(xmlValue));
    }

    public String getProtocolName() {
        return getValue().getProtocolName();
    }
}
