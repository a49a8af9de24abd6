/*
 * Response record for the freeze-frame service that reads the raw data, DTC and frame number
 * fields out of the ISO response map by key.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.freezeframe;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.freezeframe.FreezeFrameDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

public class FreezeFrameDataResponseImpl extends ISOResponseData
implements FreezeFrameDataResponse {

   public FreezeFrameDataResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
      super(isPositive, addressCodec);
   }

   @Override
   public ByteCollection getDataBytes() {
      return (ByteCollection) get("data-bytes");
   }

   @Override
   public int getDtcNumber() throws DataDecodingException {
      ByteCollection bc = (ByteCollection) get("dtc-number");
      // The unsigned decode yields a long, which is narrowed to int here.
      return (int) (long) UnsignedIntegerCodec.SINGLETON.decode(bc);
   }

   @Override
   public int getFreezeFrameNumber() throws DataDecodingException {
      ByteCollection bc = (ByteCollection) get("freeze-frame-number");
      // The value is narrowed to short before widening to int, so only results up to 32767 keep
      // their sign. A one-byte frame number from 0 to 255 is unaffected.
      return (short) (long) UnsignedIntegerCodec.SINGLETON.decode(bc);
   }

   @Override
   public FreezeFrameDataResponse newInstance() {
      return new FreezeFrameDataResponseImpl(isPositive(), getAddressCodec());
   }

}
