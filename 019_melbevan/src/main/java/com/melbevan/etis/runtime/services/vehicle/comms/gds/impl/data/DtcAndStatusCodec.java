/*
 * Decodes a three-byte DTC record into a DtcAndStatus: two bytes of DTC number, high byte first,
 * then one status byte. The status is expanded using the status-bit set defined in the MDX. The
 * number is looked up in the MDX, with a proxy DTC used when it is absent. Encoding always throws.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.DiagnosticTroubleCodes;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusBitsSupported;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.DtcStatusInfoImpl;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DtcAndStatus;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;

import java.nio.ByteBuffer;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the {@link com.melbevan.etis.runtime.utils.io.codec.Codec} for decoding
 * {@link com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DtcAndStatus}
 * objects from data; encoding is not supported.
 * <p/>
 */
public class DtcAndStatusCodec extends AbstractCodec<DtcAndStatus> {

    private static final Logger LOG = LoggerFactory.getLogger(DtcAndStatusCodec.class);

    private MdxResolver resolver;

    public DtcAndStatusCodec(MdxResolver resolver) {
        this.resolver = resolver;
    }

    private DtcAndStatusCodec() {
        this.resolver = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<DtcAndStatus> getTargetClass() {
        return DtcAndStatus.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinimumByteSize(DtcAndStatus o) throws DataEncodingException {
        // The size is fixed to match the three bytes that decode reads.
        return 3;
    }

    /**
     * The MDX status-bit definition is resolved on every call, and a failure there aborts
     * decoding, unlike a missing DTC.
     */
    @Override
    public DtcAndStatus decode(ByteBuffer data) throws DataDecodingException {
        DtcStatusBitsSupported statBitsSupported;

        // looking for the status bits as defined by the mdx
        try {
            DiagnosticTroubleCodes diagnosticTroubleCodes = resolver.resolveInstance(DiagnosticTroubleCodes.class, "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES");
            statBitsSupported = diagnosticTroubleCodes.getDtcStatusBitsSupported();

        } catch (MdxResolutionException e) {
            throw new DataDecodingException("Unable to resolve status bits in MDX", e);
        }

        // Absolute gets at indices 0 to 2 ignore the buffer position and leave it unmoved, and
        // fewer than three bytes raises IndexOutOfBoundsException. Masking gives 0..255, so 0xFF
        // becomes 255 rather than -1.
        short statusValue = (short) (data.get(2) & 0xFF);

        Set<DtcStatusInfo> info = DtcStatusInfoImpl.decode(statBitsSupported, statusValue);

        // The number is big-endian: bytes 0x12 0x34 give 0x1234 = 4660.
        Integer number = ((data.get(0) & 0xFF) << 8) | (data.get(1) & 0xFF);
        Dtc thisDtc;

        try {
            // A number not found in the MDX does not fail decoding; the proxy keeps the number and
            // carries a warning description instead.
            thisDtc = resolver.resolveByNumber(Dtc.class, number);
        } catch (MdxResolutionException e) {

            // if the DTC is not found in the MDX file, create a DTC proxy (and warn the user)
            thisDtc = ProxyMdxObject.createProxy(Dtc.class);

            thisDtc.setNumber(number);
            thisDtc.setDescription("WARNING: DTC is missing from the MDX");

            if (LOG.isWarnEnabled()) {
                LOG.warn("MdxResolutionException caught while decode, Dtc is " + thisDtc, e);
            }
        }

        // The raw status is passed as the signed byte, so 0xFF is stored as -1 while the decoded
        // set was built from 255.
        DtcAndStatus ret = new DtcAndStatusImpl(thisDtc, info, data.get(2));

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encode(DtcAndStatus o, ByteBuffer b) throws DataEncodingException {
        throw new DataEncodingException(new UnsupportedOperationException("Encoding not supported"));
    }

}
