/*
 * Builds a DoIP pass-through message, storing the error flags in the RX status field, then fills
 * the header and payload.
 */
package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;

public class DoipPassThruMsgImpl extends PassThruMsgImpl
{
  /**
   * Uses the implicit superclass constructor, so the buffer is 4152 bytes.
   */
  public DoipPassThruMsgImpl(Protocol p, FlagSet<DoipErrFlags> errFlags, FlagSet<TxFlags> txFlags, long timestamp, int dataSize, byte[] data)
  {
    this.setProtocol(p);
    this.setErrorFlags(errFlags);
    this.setTxFlags(txFlags);
    this.setTimestampLong(timestamp);
    this.setDataSize(dataSize);
    this.setExtraDataIndex(dataSize);
    // Must follow setDataSize, since a positive dataSize limits the writable data, so a longer
    // array does not fit.
    this.setData(data);
  }

  public DoipPassThruMsgImpl(Protocol p, FlagSet<DoipErrFlags> errFlags, FlagSet<TxFlags> txFlags, long timestamp, int dataSize, byte[] data, int maxSize)
  {
    // maxSize must cover the 24-byte header plus the data.
    super(maxSize);
    this.setProtocol(p);
    this.setErrorFlags(errFlags);
    this.setTxFlags(txFlags);
    this.setTimestampLong(timestamp);
    this.setDataSize(dataSize);
    this.setExtraDataIndex(dataSize);
    this.setData(data);
  }
  
}
