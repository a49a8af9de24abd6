package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

/**
 * Addressing mode of a node (for example physical or functional), in its XML form. Ordered and compared by its text; a null text sorts first.
 */
public class NodeAddressing implements Comparable<NodeAddressing>
{
  private final String value;

  public NodeAddressing(final String value)
  {
    this.value = value;
  }

  public String getNodeAddressing()
  {
    return value;
  }

  @Override
  public int compareTo(final NodeAddressing o)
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
    if (!(o instanceof NodeAddressing)) return false;
    return Objects.equals(value, ((NodeAddressing) o).value);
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
