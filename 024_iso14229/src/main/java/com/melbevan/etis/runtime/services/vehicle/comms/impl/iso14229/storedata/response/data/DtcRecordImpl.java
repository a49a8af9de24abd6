package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for the Dtc and Failure Type reporting.
 * 
 * 
 */
public class DtcRecordImpl implements DtcRecord {

    private static final Logger LOG = LoggerFactory.getLogger(DtcRecordImpl.class);

    private final ByteCollection dtcBits;

    private final ByteCollection failureTypeBits;

    private final MdxResolver mdxResolver;
    
    private final DtcData dtcDataDelegate;

    /**
     * Constructor for the 3 byte make up.
     * 
     * @param dtcbits ByteCollection for the Dtc numeric bits(24 bits for ISO14229).
     * @param failureTypeBits ByteCollection for the failure type bits (One for this implementation).
     * @param mdxResolver MdxService to do the resolvation.
     */
    public DtcRecordImpl(final ByteCollection dtcbits, 
            final ByteCollection failureTypeBits, 
            final MdxResolver mdxResolver) {
        
        this.dtcBits = dtcbits;
        this.failureTypeBits = failureTypeBits;
        this.mdxResolver = mdxResolver;
        this.dtcDataDelegate = new DtcDataImpl(dtcbits, mdxResolver);
    }
    
    /**
     * Get the Dtc bytes followed by the failure type byte.
     *
     * @return ByteCollection for the Dtc (24 bit numeric) and the failure type
     */
    public ByteCollection getDtcRawData() {
        // A copy is taken so appending the failure type byte never changes the stored DTC bytes.
        final ByteCollection dtcRawData = ByteCollection.createCopy(dtcBits.toArray());
        // Only the first failure type byte is used; for three DTC bytes the result is four bytes.
        dtcRawData.append(failureTypeBits.getByte(0));
        return dtcRawData;
    }
    
    /**
     * Convert the bytes under the get the dtcRawData to the DtcNumber.
     *
     * @return the number or null if the bytes can not be decoded
     */
    @Override
    public Integer getDtcRawNumber() {
        try {
            // Decodes DTC and failure type together, e.g. DTC bytes 01 02 03 with failure type 04
            // give 0x01020304; failures are logged and give null.
            return UnsignedIntegerCodec.SINGLETON.decode(getDtcRawData()).intValue();
        } catch (final DataDecodingException e) {
            LOG.error("DataDecodingException: ", e);
        }
        return null;
    }

    /**
     * Get the Dtc through the DtcData delegate.
     *
     * @return Dtc 
     */
    public Dtc getDtc() {
        return dtcDataDelegate.getDTC();
    }
    
    /**
     * (non-Javadoc).
     * 
     * @return Integer the 24 bit DTC number in an integer.
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcRecord
     #getDtcNumber()
     */
    public Integer getDtcNumber() {
        return dtcDataDelegate.getDtcNumber();
    }

    /**
     * (non-Javadoc).
     * 
     * @return DtcFailureType, the failure type that goes along with the DTC.
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcRecord
     #getFailureType()
     */
    public DtcFailureType getFailureType() {
        final Byte ftb = failureTypeBits.getByte(0);
        try {
            // The mask makes the byte unsigned, so 0xFF is looked up as 255 rather than -1; an
            // unresolved type gives null.
            return mdxResolver.resolveByNumber(DtcFailureType.class, ftb.byteValue() & 0xff);
        } catch (final MdxResolutionException e) {
            LOG.error("MdxResolutionException ", e);
        }
        return null;
    }

    public Short getFailureTypeNumber() {
        // Widened as unsigned, so the number is always between 0 and 255.
        final Long unsigneddByte = UnsignedIntegerCodec.SINGLETON.getUnsignedByte(failureTypeBits.getByte(0));
        return unsigneddByte.shortValue();
    }

}
