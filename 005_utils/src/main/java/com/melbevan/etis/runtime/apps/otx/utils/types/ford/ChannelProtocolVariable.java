/*
 * Holds a ChannelProtocol in a GuardedValue, built empty, from an instance, or from an XML string
 * passed to ChannelProtocol's constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ChannelProtocolVariable extends GuardedValue<ChannelProtocol>
{
    private static final long serialVersionUID = 1L;

    public ChannelProtocolVariable()
    {
        super(null);
    }

    public ChannelProtocolVariable(ChannelProtocol value)
    {
        super(value);
    }

    public ChannelProtocolVariable(String xmlValue)
    {
        super(new ChannelProtocol(xmlValue));
    }

    /**
     * Returns the held value's protocol text, with no null check of its own.
     */
    public String getChannelProtocol()
    {
        return getValue().getChannelProtocol();
    }
}
