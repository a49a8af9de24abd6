package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

/**
 * Identifier of a communication channel (its protocol XML form, or a DServer service handle). Ordered and compared by its text; a null text sorts first.
 */
public class ChannelProtocol implements Comparable<ChannelProtocol>
{
  private final String value;

  public ChannelProtocol(final String value)
  {
    this.value = value;
  }

  public String getChannelProtocol()
  {
    return value;
  }

  @Override
  public int compareTo(final ChannelProtocol o)
  {
    if (o == null || o.value == null)
    {
      return value == null ? 0 : 1;
    }
    return value == null ? -1 : value.compareTo(o.value);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o) return true;
    if (!(o instanceof ChannelProtocol)) return false;
    return Objects.equals(value, ((ChannelProtocol) o).value);
  }

  @Override
  public int hashCode()
  {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString()
  {
    return value;
  }
}
