package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

/**
 * Name of a physical and link layer protocol, in its XML form.
 */
public class ProtocolName extends OrderedValue<String, ProtocolName>
{
  /**
   * A null value is accepted and sorts before any other name.
   */
  public ProtocolName(final String value)
  {
    super(value);
  }

  public String getProtocolName()
  {
    return value;
  }
}
