/*
 * Expands a 32-bit support bitmask for a freeze-frame PID into the PIDs it marks as supported,
 * each paired with the key's frame number. Each set bit becomes a DID number relative to the key's
 * PID number, with no range offset added, and is resolved through the MdxResolver.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.FreezeFramePIDImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider that will return the uploaded list of supported PIDs based on the
 * value provided by the transaction.
 * 
 *
 */
public class SupportedPidValueProvider implements ValueProvider<FreezeFramePID, List<FreezeFramePID>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SupportedPidValueProvider.class);

    private static final int INVERT = 32;
    private MdxResolver mdxResolver;

    /**
     * SupportedPidValueProvider constructor.
     * 
     * @param mdxResolver
     *            MDXResolver
     */
    public SupportedPidValueProvider(final MdxResolver mdxResolver) {
        this.mdxResolver = mdxResolver;
    }

    @Override
    public List<FreezeFramePID> createNewValue(FreezeFramePID key, ByteCollection byteCollection) {
        // work backwards to force the list into order.
        List<FreezeFramePID> result = new ArrayList<FreezeFramePID>();

        for (int i = 31; i > -1; i--) {
            if (byteCollection.getBit(i)) {
                // Bit 31 gives the key PID's number + 1 and bit 0 gives + 32, so the list is
                // ascending; with PID 0x00 and bit 31 set, the DID number is 0x01.
                int didId = key.getPid().getNumber() + INVERT - i;
                Did supportedDid = null;
                try {
                    supportedDid = mdxResolver.resolveByNumber(Did.class, didId);
                } catch (MdxResolutionException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Unable to resolve DID with the ID : " + didId);
                    }
                }
                // An entry is added for every set bit, even when resolution failed, in which case
                // its DID is null; the list length therefore equals the number of set bits.
                result.add(new FreezeFramePIDImpl(supportedDid, key.getFrameNumber()));
            }
        }
        return result;
    }
}
