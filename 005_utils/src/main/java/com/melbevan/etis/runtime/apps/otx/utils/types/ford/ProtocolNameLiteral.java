/*
 * Literal form of the protocol name variable with no added behaviour; each constructor, including
 * the one that takes an XML string, forwards to ProtocolNameVariable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class ProtocolNameLiteral extends ProtocolNameVariable {
    private static final long serialVersionUID = 1L;
    public ProtocolNameLiteral()
    {
      super();
    }

    public ProtocolNameLiteral(final ProtocolName value)
    {
      super( value );
    }

    public ProtocolNameLiteral(final String xmlValue)
    {
      super( xmlValue );
    }
}
