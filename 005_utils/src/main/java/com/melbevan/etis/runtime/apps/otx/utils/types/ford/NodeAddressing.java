package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

/**
 * Addressing mode of a node (for example physical or functional), in its XML form.
 */
public class NodeAddressing extends OrderedValue<String, NodeAddressing>
{
  /**
   * A null value is accepted and sorts before any other addressing.
   */
  public NodeAddressing(final String value)
  {
    super(value);
  }

  public String getNodeAddressing()
  {
    return value;
  }
}
