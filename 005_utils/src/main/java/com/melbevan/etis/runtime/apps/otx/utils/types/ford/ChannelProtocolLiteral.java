/*
 * Literal variant of ChannelProtocolVariable; its three constructors mirror the parent's,
 * including one taking an XML string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class ChannelProtocolLiteral extends ChannelProtocolVariable
{
    private static final long serialVersionUID = 1L;

    /**
     * The empty body still runs the parent's no-argument constructor, so the value starts as null.
     */
    public ChannelProtocolLiteral()
    {
       // empty
    }

    public ChannelProtocolLiteral(ChannelProtocol value)
    {
        super(value);
    }

    public ChannelProtocolLiteral(String xmlValue)
    {
        super(xmlValue);
    }
}
