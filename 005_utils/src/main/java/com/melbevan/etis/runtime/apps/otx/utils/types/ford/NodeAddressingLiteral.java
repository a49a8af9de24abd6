/*
 * Literal form of the node addressing variable; it adds no behaviour, and each constructor
 * forwards to the matching NodeAddressingVariable constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class NodeAddressingLiteral extends NodeAddressingVariable
{
	private static final long serialVersionUID = 1L;


	public NodeAddressingLiteral()
	{
		super();
	}

	public NodeAddressingLiteral(final NodeAddressing value)
	{
		super(value);
	}

	public NodeAddressingLiteral(final String value)
	{
		super(value);
	}
}
