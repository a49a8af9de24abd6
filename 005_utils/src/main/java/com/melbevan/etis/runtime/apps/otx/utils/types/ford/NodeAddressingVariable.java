/*
 * Guarded holder for a NodeAddressing value. The string constructor builds the NodeAddressing from
 * text, and getNodeAddressing reads the string back from the held value.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class NodeAddressingVariable extends GuardedValue<NodeAddressing>
{
  private static final long serialVersionUID = 1L;

  public NodeAddressingVariable()
  {
    super(null);
  }

  public NodeAddressingVariable(final NodeAddressing value)
  {
    super(value);
  }

  public NodeAddressingVariable(final String value)
  {
    super(new NodeAddressing(value));
  }

	public String getNodeAddressing() {
    return getValue().getNodeAddressing();
	}
}
