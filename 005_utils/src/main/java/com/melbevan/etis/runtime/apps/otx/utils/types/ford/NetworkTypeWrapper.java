package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.node.NetworkType;

/**
 * Network type of a vehicle node; its text is the MDX key (for example HS-CAN).
 */
public class NetworkTypeWrapper extends OrderedValue<NetworkType, NetworkTypeWrapper>
{
  /**
   * A null value is accepted; ordering and equality still work, but the text getter fails.
   */
  public NetworkTypeWrapper(final NetworkType value)
  {
    super(value);
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getNetworkType()
  {
    return value.getMDXKey();
  }
}
