package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Implementation for objects containing DtcData from the response.
 * 
 * 
 */
public class DtcDataImpl implements DtcData {

    private static final Logger LOG = LoggerFactory.getLogger(DtcDataImpl.class);

    private ByteCollection dtcNumber;

    private MdxResolver resolver;

    private Dtc dtc = null;

    /**
     * Dtc Data constructor.
     * 
     * @param dtcNumber Encoded dtc Number in a ByteCollection that will be used to make the 24 bit binary.
     * @param resolver MdxResolver which does the resolution of the Dtc.
     */
    public DtcDataImpl(ByteCollection dtcNumber, MdxResolver resolver) {
        this.dtcNumber = dtcNumber;
        this.resolver = resolver;
    }

    /**
     * Dtc Data constructor, to use when the DTC is already resolved.
     * 
     * @param dtc Dtc object already resolved.
     */
    public DtcDataImpl(Dtc dtc) {
        this.dtc = dtc;
    }

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcData
     #getDtcNumber()
     */
    public Integer getDtcNumber() {
        if (dtcNumber == null && dtc != null) {
            return dtc.getNumber();
        }
        try {
            // Decodes the DTC bytes as one unsigned number; a decoding failure is logged and
            // yields null rather than an exception.
            return UnsignedIntegerCodec.SINGLETON.decode(dtcNumber).intValue();
        } catch (DataDecodingException e) {
            LOG.error("DataDecodingException: ", e);
            return null;
        }
    }
    

    /**
     * (non-Javadoc).
     * 
     * @see
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcData
     #getDTC()
     */
    public synchronized Dtc getDTC() {
        // Resolved lazily once and cached; the method is synchronized so concurrent callers share
        // one lookup.
        if (dtc == null) {
            // When built from an already resolved Dtc the cache is filled, so the resolver is
            // never used on that path.
            dtc = getDtcByNumber(getDtcNumber(), resolver);
        }
        return dtc;
    }

    /**
     * Static method to look up a Dtc by number, in case it is needed elsewhere.
     * 
     * @param id DTC number for the dtc we need.
     * @param resolver MdxResolver to do the dtc resolution.
     * @return Dtc found, or a proxied Dtc with number, with description saying that 
     *         the dtc is temporary stating that the number id not found in the mdx
     */
    public static Dtc getDtcByNumber(Number id, MdxResolver resolver) {
        Dtc dtcobj;
        try {
            dtcobj = resolver.resolveByNumber(Dtc.class, id);
        } catch (MdxResolutionException e) {
            LOG.error("MdxResolutionException: ", e);
            // A failed lookup returns a placeholder Dtc carrying the number, so callers always get
            // a non-null object.
            dtcobj = ProxyMdxObject.createProxy(Dtc.class);
            dtcobj.setNumber(id.intValue());
            // The description names the resolver so the missing entry can be traced to its source.
            dtcobj.setDescription("TEMPORARY DTC Object - ID Not found in mdx " + resolver.toString());
            dtcobj.setId("NONE");
        }
        return dtcobj;
    }

}
