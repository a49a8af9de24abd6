package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.Set;

/** 
 * implementation class for DtcAndStatusRecord.
 * 
 * 
 */
public class DtcAndStatusRecordImpl extends DtcRecordImpl implements DtcAndStatusRecord {

    private final DtcStatus statusDelegate;

    /**
     * Constructor to DtcAndStatusRecordImpl.
     * 
     * @param dtcbits ByteCollection for the DTC bytes.
     * @param failureTypeBits ByteCollection for the Failure Type Bytes.
     * @param statusBits ByteCollection for the status bits.
     * @param mdxService MdxService service to do the resolution.
     */
    public DtcAndStatusRecordImpl(final ByteCollection dtcbits, 
                                  final ByteCollection failureTypeBits, 
                                  final ByteCollection statusBits, 
                                  final MdxResolver mdxService) {
        
        super(dtcbits, failureTypeBits, mdxService);
        
        // Status handling is delegated to a separate object built from the same DTC bytes and
        // resolver, because this class already extends the DTC record type.
        this.statusDelegate = new DtcStatusImpl(dtcbits, statusBits, mdxService);
    }

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatusAndRecord#getStatus()
     */
    public Set<DtcStatusBit> getStatus() {
        return statusDelegate.getStatus();
    }

    @Override
    public Short getStatusRawValue() {
        final Byte status = statusDelegate.getRawStatus();
        // The raw byte is signed in Java, so it is widened as unsigned first; a status byte read
        // as -1 becomes 255.
        final Long unsignedByte = UnsignedIntegerCodec.SINGLETON.getUnsignedByte(status);
        
        // An unsigned byte is at most 255, so the short conversion cannot lose anything.
        return unsignedByte.shortValue();
    }
}
