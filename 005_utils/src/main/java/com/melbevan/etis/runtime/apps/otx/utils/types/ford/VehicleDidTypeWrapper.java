package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.did.DidType;

import java.util.Objects;

/**
 * Type of a vehicle DID; its text is the XML (GIVIS) value. Ordered by the enumeration order; a null value sorts first.
 */
public class VehicleDidTypeWrapper implements Comparable<VehicleDidTypeWrapper>
{
  private final DidType value;

  public VehicleDidTypeWrapper(final DidType value)
  {
    this.value = value;
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getVehicleDidType()
  {
    return value.getxmlValue();
  }

  public DidType getDidType()
  {
    return value;
  }

  @Override
  public int compareTo(final VehicleDidTypeWrapper o)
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
    if (!(o instanceof VehicleDidTypeWrapper)) return false;
    return Objects.equals(value, ((VehicleDidTypeWrapper) o).value);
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
