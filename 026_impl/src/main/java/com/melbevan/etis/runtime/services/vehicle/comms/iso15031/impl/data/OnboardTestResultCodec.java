package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestResult;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decode-only codec: decoding builds an OnboardTestResultImpl for the fixed OBDMID, and encoding
 * always throws.
 */
public class OnboardTestResultCodec extends AbstractCodec<OnboardTestResult> {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(OnboardTestResultCodec.class);

	/** Identifier for OBDMID this codec is instanced for. */
	private Did obdmid;

	/** Service factory instance for number resolution. */
	private ServiceFactory serviceFactory;

	/**
	 * instantiate the codec, must also provide an instance reference to a service factory to use for resolving numbers and OBDMID identity.
	 * @param obdmid - Identifier for OBDMID this codec is instanced for.
	 * @param serviceFactory - Service factory instance for number resolution.
	 */
	public OnboardTestResultCodec(Did obdmid,
			ServiceFactory serviceFactory) {
		this.obdmid = obdmid;
		this.serviceFactory = serviceFactory;
	}

	/**
	 * Leaves both fields null; decode would then pass nulls on.
	 */
	private OnboardTestResultCodec() {
		obdmid = null;
		serviceFactory = null;
	}

	@Override
	public int getMinimumByteSize(OnboardTestResult o)
			throws DataEncodingException {
		// Zero means no minimum size is required before decoding.
		return 0;
	}

	@Override
	public OnboardTestResult decode(ByteBuffer data)
			throws DataDecodingException {

		return new OnboardTestResultImpl(obdmid,
				ByteCollection.createFrom(data), serviceFactory);
	}

	@Override
	public void encode(OnboardTestResult o, ByteBuffer b)
			throws DataEncodingException {
		// no functional purpose known by having this information
		// encoded.
		throw new DataEncodingException(
				"Encoding not supported by OnboardTestResultCodec");
	}

	/**
	 * @return {@code OnboardTestResult.class}
	 */
	@Override
	public Class<OnboardTestResult> getTargetClass() {
		return OnboardTestResult.class;
	}

}
