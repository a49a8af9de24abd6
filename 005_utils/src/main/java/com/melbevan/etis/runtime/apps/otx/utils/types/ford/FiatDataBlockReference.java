/*
 * Adds the checksum start and stop addresses of a Fiat block to a data block reference. Both
 * getters cast the held value to FiatDataBlock, so the reference must hold one.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat.FiatDataBlock;

public class FiatDataBlockReference extends DataBlockReference
{
  private static final long serialVersionUID = 1L;

  public long getBlockChecksumStartAddress()
  {
    return ((FiatDataBlock) getValue()).getChecksumStartAddress();
  }

  public long getBlockChecksumStopAddress()
  {
    return ((FiatDataBlock) getValue()).getChecksumStopAddress();
  }
}
