package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

/**
 * Name of the data link connector a node is reached through, in its XML form. Ordered and compared by its text; a null text sorts first.
 */
public class DLCName implements Comparable<DLCName>
{
  private final String value;

  public DLCName(final String value)
  {
    this.value = value;
  }

  public String getDLCName()
  {
    return value;
  }

  @Override
  public int compareTo(final DLCName o)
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
    if (!(o instanceof DLCName)) return false;
    return Objects.equals(value, ((DLCName) o).value);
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
