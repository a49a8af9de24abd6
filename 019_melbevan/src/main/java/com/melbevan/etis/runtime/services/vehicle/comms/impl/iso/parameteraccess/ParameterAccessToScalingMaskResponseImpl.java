/*
 * Reads the decoded fields of a scaling/mask response by their keys (table-offset-position,
 * pid-reference, pid-scaling-mask) from the inherited ISO response data. The type of parameter and
 * the PID size are both taken from the first byte of the scaling/mask bytes: the high nibble gives
 * the type and the low three bits give the size. The decoders that catch DataDecodingException log
 * it at debug level and return null instead of throwing.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessToScalingMaskResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.TypeOfParameter;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterAccessToScalingMaskResponseImpl extends ISOResponseData
	implements ParameterAccessToScalingMaskResponse {

	/** Logger */
	private static final Logger LOG = LoggerFactory
			.getLogger(ParameterAccessToScalingMaskResponseImpl.class);

	private Did pidDid = null;

	public ParameterAccessToScalingMaskResponseImpl(final boolean isPositive,
			final NumericCodec<Long> addressCodec) {
		super(isPositive, addressCodec);
	}

	@Override
	public Short getTableOffsetPosition() {
		Short ret = null;
		ByteCollection bc = (ByteCollection)get("table-offset-position");
		try {
			// Decodes the whole collection as one unsigned number and keeps it as a short; a
			// decoding failure leaves ret null.
			ret = (UnsignedIntegerCodec.SINGLETON.decode(bc)).shortValue();
		}
		catch (DataDecodingException dde) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("DataEncodingException caught when tried to getTableOffsetPosition ", dde);
			}
		}
		
		return ret;
	}
	
	
	
	@Override
	public Integer getPidReferenceID() {

		final ByteCollection rep = (ByteCollection)get("pid-reference");
		// Decodes every byte of pid-reference as one unsigned value; a result above
		// Integer.MAX_VALUE wraps negative in the int cast.
		final long l = UnsignedIntegerCodec.decode(rep.toArray());
		return (int) l;
	}
	
	@Override
	public Did getPidReference() {
		Did ret = null;
		// Decoding is attempted only when pidDid is set; otherwise null is returned.
		if (pidDid != null) {
			DidValueCodec dvc = new DidValueCodec(pidDid);
			try {
				ret = dvc.decode(((ByteCollection)get("pid-reference")).toByteBuffer()).getSubFieldContainerObject();	
			}
			catch (DataDecodingException dde) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("DataEncodingException caught when tried to get PidReference ", dde);
				}
			}
		}
		
		return ret;
	}
	
	public ByteCollection getPidScalingMask() {
		return (ByteCollection)get("pid-scaling-mask");
	}
	
	@Override
	public TypeOfParameter getTypeOfParameter() {
		//This expects (TypeOfParm | PidSize) | (Scaling | Mask)
		
		byte type = getScalingOrMaskBytes().getByte(0);
		// Keeps the high nibble only, e.g. a first byte of 0x23 gives 0x20. The compound
		// assignment narrows back to byte, so a high bit such as 0x90 yields a negative byte.
		type &= 0xF0;
		
		return TypeOfParameter.valueOf(type);
	}
	
	@Override
	public Byte getPidSize() {
		Byte ret = null;
		byte type = getScalingOrMaskBytes().getByte(0);
		// Keeps the low three bits, e.g. 0x23 gives 3. Values 1 to 4 are returned as they are,
		// while 0, 5, 6 and 7 fall through the switch and return null.
		type &= 0x07;
		
		switch (type) {
		case 1:
			ret = 1;
			break;
		case 2:
			ret = 2;
			break;
		case 3:
			ret = 3;
			break;
		case 4:
			ret = 4;
			break;
		}
		return ret;
	}
	
	
	@Override
	public ByteCollection getScalingOrMaskBytes() {
		// Reads the same key as getPidScalingMask, so both return the same collection.
		return (ByteCollection)get("pid-scaling-mask");
	}
	
	@Override
	public ParameterAccessToScalingMaskResponseImpl newInstance() {
		// Builds an empty response with the same polarity and address codec; no field data is
		// carried over.
		return new ParameterAccessToScalingMaskResponseImpl(isPositive(),
			getAddressCodec());
	}
	
}
