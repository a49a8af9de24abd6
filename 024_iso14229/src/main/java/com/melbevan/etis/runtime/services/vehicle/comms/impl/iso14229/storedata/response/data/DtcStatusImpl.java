package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for DtcStatus.
 * 
 * 
 */
public class DtcStatusImpl extends DtcDataImpl implements DtcStatus {
    private static final Logger LOG = LoggerFactory.getLogger(DtcStatusImpl.class);
    
    private ByteCollection bits;
    
    private MdxResolver resolver;
    
    private Set<DtcStatusBit> dtcStatusBits = null;
    
    /**
     * Constructor for DtcStatusImpl.
     * 
     * @param dtc dtc.
     * @param bits bits.
     * @param mdxService MdxService.
     */
    public DtcStatusImpl(ByteCollection dtc, ByteCollection bits, MdxResolver mdxService) {
        super(dtc, mdxService);
        this.bits = bits;
        this.resolver = mdxService;
    }

    /**
     * DtcStatusImpl is a variant of the constructor that can take in a set of already
     * decoded status bits.  Use with care as no checks to make sure that 
     * (set of status bits) = (ByteCollection of status bits).
     *
     * @param dtc Dtc object.
     * @param bits Collection of predecoded status bits.
     */
    public DtcStatusImpl(Dtc dtc, Set<DtcStatusBit> bits) {
        super(dtc);
        dtcStatusBits = bits;
        // The byte form is derived from the set, so both views describe the same bits only as far
        // as that conversion does.
        this.bits = EtisUtility.getStatusBits(bits);
    }

    /**
     * (non-Javadoc).
     * 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * DtcStatus#getStatus()
     */
    public synchronized Set<DtcStatusBit> getStatus() {
        
        if (dtcStatusBits == null) {
            // Decoded lazily once and cached; synchronized so concurrent callers do not decode
            // twice.
            dtcStatusBits = decode(bits, resolver);
        }
        return dtcStatusBits;
    }    

    @Override
    public Byte getRawStatus() {
        // Only the first status byte is returned.
        final Byte rawBits = bits.getByte(0);
        return rawBits;
    }

    /**
     * Returns a set containing all of the supported DTC status bits that the 
     * supplied status bit ByteCollection contains.
     * @param bits A ByteCollection containing a sequence of bits.  The bits in
     * this ByteCollection will be compared with the bits listed in the MDX.
     * @param mdxService A Mdx resolver.
     * @return A set containing all of the supported DTC status bits that the 
     * supplied status bit ByteCollection contains.
     */
    private static Set<DtcStatusBit> decode(ByteCollection bits, MdxResolver mdxService) {
        
        final HashSet<DtcStatusBit> dtcStatusBits = new HashSet<DtcStatusBit>(bits.getBitLength());
        try {
            final Map<Long, DtcStatusBit> supportedStatusBits = 
                mdxService.getNumberMap(DtcStatusBit.class);
            // Bit indexes are tried from 0 up to the bit length; each set bit is looked up by its
            // index as a number in the MDX map.
            for (int statusBitIndex = 0; statusBitIndex < bits.getBitLength(); statusBitIndex++) {
                if (bits.getBit(statusBitIndex)) {
                    if (supportedStatusBits.containsKey((long) (byte) statusBitIndex)) {
                        dtcStatusBits.add(supportedStatusBits.get((long) (byte) statusBitIndex));
                    } else {
                        // Set bits with no MDX entry are logged and left out rather than failing
                        // the decode.
                        LOG.error("received status bit number " + statusBitIndex 
                                    + " is not a supported status bit as mentioned in the MDX "
                                    + "document");
                    }
                }
            }
        } catch (MdxResolutionException e) {
            // If the supported bits cannot be resolved the result is an empty set, not an
            // exception.
            LOG.error("Unable to resolve supported status bits in MDX", e);
        }
        return dtcStatusBits;
    }
    
}
