package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import java.util.Objects;

/**
 * A value held for OTX code. Ordered by the value's own order, a null value first; equal to a
 * holder of the same class with an equal value.
 */
public abstract class OrderedValue<V extends Comparable<? super V>, T extends OrderedValue<V, T>> implements Comparable<T>
{
  protected final V value;

  protected OrderedValue(final V value)
  {
    this.value = value;
  }

  @Override
  public int compareTo(final T o)
  {
    if (o == null || o.value == null)
    {
      // A null other and a null other value are handled alike: equal to a null value, smaller than
      // any value.
      return value == null ? 0 : 1;
    }
    return value == null ? -1 : value.compareTo(o.value);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o) return true;
    // Only the exact same class is equal, so holders of different subclasses never match, even
    // with equal text.
    if (o == null || o.getClass() != getClass()) return false;
    return Objects.equals(value, ((OrderedValue<?, ?>) o).value);
  }

  @Override
  public int hashCode()
  {
    // Matches equals: equal values give equal hashes, and a null value hashes to 0.
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
