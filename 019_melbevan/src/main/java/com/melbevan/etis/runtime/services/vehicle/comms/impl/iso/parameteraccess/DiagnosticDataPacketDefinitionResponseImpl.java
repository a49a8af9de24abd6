/*
 * Reads the fields of a packet-definition response out of the decoded data map. The packet number
 * and specifier are decoded on each call. The type-position-length byte is decoded once by getTPL
 * and cached for the type, position and length getters, which split it with bit masks.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.DiagnosticDataPacketDefinitionResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a DiagnosticDataPacketDefinitionResponse.
 */
public class DiagnosticDataPacketDefinitionResponseImpl extends ISOResponseData implements
    DiagnosticDataPacketDefinitionResponse {

    private static final Logger LOG = LoggerFactory
            .getLogger(DiagnosticDataPacketDefinitionResponseImpl.class);

    /**
     * Cached type-position-length byte, null until first read. It stays null if decoding fails;
     * the getters that unbox it then throw NullPointerException, and the next call retries the
     * decode.
     */
    private Byte tpl = null;

    /**
     * Creates a DiagnosticDataPacketDefinitionResponse.
     *
     * @param isPositive True if it's a positive response.
     * @param addressCodec Codec for the logical address.
     */
    public DiagnosticDataPacketDefinitionResponseImpl(boolean isPositive,
        NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }

    @Override
    public Short getDiagnosticPacketNumber() {
        Short ret = null;
        ByteCollection bc = (ByteCollection) get("diagnostic-packet");
        try {
            // A decoding failure is logged at debug level only and yields null.
            ret = UnsignedIntegerCodec.SINGLETON.decode(bc).shortValue();
        }
        catch (DataDecodingException dde) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("DISCARDED EXCEPTION: DataEncodingException caught when tried to get DiagnosticPacketNumber ", dde);
            }
        }
        return ret;
    }

    @Override
    public ParameterType getParameterType() {
        if (tpl == null) {
            getTPL();
        }
        // The whole byte goes to ParameterType.valueOf, including the position and length bits.
        return ParameterType.valueOf(tpl.byteValue());
    }

    @Override
    public Byte getParameterPosition() {
        if (tpl == null) {
            getTPL();
        }
        // Bits 3 to 5 hold the position, and masking first also drops the sign that a byte above
        // 127 carries. For example, 0xD3 & 0x38 = 0x10, and shifting right by 3 gives 2.
        int t = tpl.byteValue() & 0x38;
        return (byte) (t >>> 3);
    }

    @Override
    public Byte getParameterLength() {
        if (tpl == null) {
            getTPL();
        }
        // Bits 0 to 2 hold the length; for 0xD3 that is 3.
        return (byte) (tpl & 0x07);
    }

    @Override
    public Integer getParameterSpecifier() {
        Integer ret = null;
        ByteCollection bc = (ByteCollection) get("specifier");
        try {
            ret = UnsignedIntegerCodec.SINGLETON.decode(bc).intValue();
        }
        catch (DataDecodingException dde) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("DISCARDED EXCEPTION: DataEncodingException caught when tried to get ParameterSpecifier ", dde);
            }
        }
        return ret;
    }

    public ByteCollection getDiagnosticPacket() {
        return (ByteCollection) get("diagnostic-packet");
    }

    private void getTPL() {
        ByteCollection bc = (ByteCollection) get("type-position-length");
        try {
            // byteValue keeps the low eight bits of the decoded number, so a value such as 0xD3 is
            // stored as a negative byte.
            tpl = UnsignedIntegerCodec.SINGLETON.decode(bc).byteValue();
        }
        catch (DataDecodingException dde) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("DataEncodingException caught when tried to get TPL ", dde);
            }
        }
    }

    public ByteCollection getSpecifier() {
        return (ByteCollection) get("specifier");
    }

    @Override
    public DiagnosticDataPacketDefinitionResponseImpl newInstance() {
        return new DiagnosticDataPacketDefinitionResponseImpl(isPositive(), getAddressCodec());
    }

}
