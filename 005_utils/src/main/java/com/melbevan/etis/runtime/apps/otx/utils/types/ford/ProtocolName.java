package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

/**
 * Name of a physical and link layer protocol, in its XML form. Ordered and compared by its text; a null text sorts first.
 */
public class ProtocolName implements Comparable<ProtocolName>
{
  private final String value;

  public ProtocolName(final String value)
  {
    this.value = value;
  }

  public String getProtocolName()
  {
    return value;
  }

  @Override
  public int compareTo(final ProtocolName o)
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
    if (!(o instanceof ProtocolName)) return false;
    return Objects.equals(value, ((ProtocolName) o).value);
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
