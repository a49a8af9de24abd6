/*
 * Exposes a freeze frame reply as its frame number, DTC number and raw data bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.freezeframe;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface FreezeFrameDataResponse extends ISOResponse {

  /**
   * Both numeric getters may throw DataDecodingException, while getDataBytes declares no
   * exception.
   */
  public int getFreezeFrameNumber() throws DataDecodingException;

  public int getDtcNumber() throws DataDecodingException;

  public ByteCollection getDataBytes();

}
