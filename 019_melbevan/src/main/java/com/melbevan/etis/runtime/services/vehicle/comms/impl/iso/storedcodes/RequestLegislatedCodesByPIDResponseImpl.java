/*
 * Reads the response to a legislated-codes request by PID. The "number-of-codes" field is decoded
 * as one unsigned number whose low seven bits give the code count and whose 0x80 bit gives the MIL
 * lamp state. The "code-data" bytes are returned raw.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.RequestLegislatedCodesByPIDResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestLegislatedCodesByPIDResponseImpl extends ISOResponseData
  implements RequestLegislatedCodesByPIDResponse {

  private static final Logger LOG =
      LoggerFactory.getLogger(RequestLegislatedCodesByPIDResponseImpl.class);

  public RequestLegislatedCodesByPIDResponseImpl(boolean isPositive, NumericCodec<Long> addrCodec){
    super(isPositive, addrCodec);

  }

  public Short getNumberOfCodes() {

    short n = getShort();
    // Keeps the low seven bits, so 0x83 gives 3 codes.
    n &= 0x7F;
    return n;

  }

  public boolean isMILLightOn() {

    short s = getShort();
    // Tests the 0x80 bit, so 0x83 reports the lamp on while 0x03 reports it off.
    if ((s&0x80) != 0)
        return true;
    else
        return false;
}

    private Short getShort() {
        Short ret = null;
        ByteCollection bc = (ByteCollection) get("number-of-codes");
        try {
            // Decodes the whole field rather than a fixed width, then narrows the result to short.
            ret = UnsignedIntegerCodec.SINGLETON.decode(bc).shortValue();
        }
        catch (DataDecodingException dde) {
            if (LOG.isDebugEnabled())
                LOG.debug("DataEncodingException caught when tried to getShort ",dde);
        }
        // Stays null after a decoding failure, which is logged only at debug level.
        return ret;
    }

  public ByteCollection getData() {

    // Returned as stored, without splitting into individual codes.
    return (ByteCollection) get("code-data");

  }

  @Override
  public RequestLegislatedCodesByPIDResponseImpl newInstance() {
    return new RequestLegislatedCodesByPIDResponseImpl( isPositive(), getAddressCodec() );
  }
}
