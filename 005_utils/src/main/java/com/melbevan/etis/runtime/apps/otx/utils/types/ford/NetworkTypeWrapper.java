package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.node.NetworkType;

import java.util.Objects;

/**
 * Network type of a vehicle node; its text is the MDX key (for example HS-CAN). Ordered by the enumeration order; a null value sorts first.
 */
public class NetworkTypeWrapper implements Comparable<NetworkTypeWrapper>
{
  private final NetworkType value;

  public NetworkTypeWrapper(final NetworkType value)
  {
    this.value = value;
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getNetworkType()
  {
    return value.getMDXKey();
  }

  @Override
  public int compareTo(final NetworkTypeWrapper o)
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
    if (!(o instanceof NetworkTypeWrapper)) return false;
    return Objects.equals(value, ((NetworkTypeWrapper) o).value);
  }

  @Override
  public int hashCode()
  {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
