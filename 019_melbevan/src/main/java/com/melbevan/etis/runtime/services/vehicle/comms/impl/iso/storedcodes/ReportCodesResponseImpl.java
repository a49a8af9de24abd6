/*
 * Decodes the field stored under "code-data" into legislated trouble codes. getCodes reads it as
 * consecutive two-byte unsigned values, wraps each non-zero value in a LegislatedCodeImpl, and
 * trims the array to the number actually decoded. newInstance makes a fresh response with the same
 * flag and codec.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.Code;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.ReportStoredCodesResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportCodesResponseImpl extends ISOResponseData
  implements ReportStoredCodesResponse {

  private static final Logger LOG =
      LoggerFactory.getLogger(ReportCodesResponseImpl.class);

  public ReportCodesResponseImpl(boolean isPositive, NumericCodec<Long> addrCodec){
    super(isPositive, addrCodec);

  }

  public Code[] getCodes() {
    byte cnt = 0;
    ByteCollection bc = (ByteCollection) get("code-data");
    // Integer division drops an odd trailing byte; for example, 5 bytes gives 2 codes.
    int size = bc.getSize() / 2;
    Code[] codes = new LegislatedCodeImpl[size];
    int t;
    // each code takes two bytes; a zero code ends the list
    try {
      for (int i = 0; i < size; i++) {
        // Offset i*2 with length 2 selects the i-th pair; for example, i=3 reads bytes 6 and 7.
        t = UnsignedIntegerCodec.SINGLETON.decode(bc, i * 2, 2).intValue();
        if ( t == 0 )
          break;


        codes[i] = new LegislatedCodeImpl(t);
        cnt++;
      }
    } catch (DataDecodingException dde) {
      // A decoding failure ends the loop, and the codes decoded before it are still returned after
      // trimming.
      if (LOG.isDebugEnabled())
          LOG.debug("DataEncodingException caught when tried to getCodes ",dde);
    }
    // cnt equals size only when every pair decoded and was non-zero, so the full array is returned
    // unchanged.
    if (cnt < size) { // re-build the code array, reduce length to actual # codes
      Code[] updatedCodes = new LegislatedCodeImpl[cnt];
      for (int j = 0; j < cnt; j++ )
        updatedCodes[j] = codes[j];
      return updatedCodes;
    }
    else
      return codes;
  }

  @Override
  public ReportCodesResponseImpl newInstance() {
    return new ReportCodesResponseImpl( isPositive(), getAddressCodec() );
  }
}
