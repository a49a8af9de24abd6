package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.did.DidType;

/**
 * Type of a vehicle DID; its text is the XML (GIVIS) value.
 */
public class VehicleDidTypeWrapper extends OrderedValue<DidType, VehicleDidTypeWrapper>
{
  public VehicleDidTypeWrapper(final DidType value)
  {
    super(value);
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getVehicleDidType()
  {
    return value.getxmlValue();
  }

  /**
   * Returns the held DidType itself, which may be null, unlike getVehicleDidType.
   */
  public DidType getDidType()
  {
    return value;
  }
}
