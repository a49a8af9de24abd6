package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

/**
 * Identifier of a communication channel (its protocol XML form, or a DServer service handle).
 */
public class ChannelProtocol extends OrderedValue<String, ChannelProtocol>
{
  /**
   * A null value is accepted and sorts before any other protocol.
   */
  public ChannelProtocol(final String value)
  {
    super(value);
  }

  public String getChannelProtocol()
  {
    return value;
  }
}
