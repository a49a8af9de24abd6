/*
 * Turns a 32-bit support bitmask into the list of supported DIDs. Each set bit gives a number
 * relative to the key, which is shifted into the 0xF600 DID range and resolved through the
 * MdxResolver. When none resolve, the plain numbers are returned instead, so callers get either
 * Did or Short elements.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider that will return the uploaded list of supported Dids based on the value
 * provided by the transaction.
 *
 */
public class SupportedDidListProvider implements ValueProvider<Short, List<?>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SupportedDidListProvider.class);

    private static final short INVERT = 32;
    private MdxResolver mdxResolver;

    /**
     * SupportedDidListProvider constructor.
     * @param mdxResolver mdx resolver
     */
    public SupportedDidListProvider(final MdxResolver mdxResolver) {
        this.mdxResolver = mdxResolver;
    }

    @Override
    public List<?> createNewValue(Short key, ByteCollection bc) {
        List<Did> resultDids = new ArrayList<Did>();
        List<Short> resultShorts = new ArrayList<Short>();

        // work backwards to force the list into order.
        for (int i = 31; i > -1; i--) {
            if (bc.getBit(i)) {
                // Bit 31 gives key + 1 and bit 0 gives key + 32, so the numbers come out
                // ascending; for key 0x20 and bit 31, the number is 0x21.
                int number = key + INVERT - i;
                resultShorts.add((short) number);
                // Number 0x21 is looked up as DID 0xF621.
                Number didId = Integer.valueOf(number + 0xF600);
                Did supportedDid = null;
                try {
                    supportedDid = mdxResolver.resolveByNumber(Did.class, didId);
                } catch (MdxResolutionException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Unable to resolve DID with the ID :" + didId);
                    }
                }
                if (supportedDid != null) {
                    resultDids.add(supportedDid);
                }
            }
        }
        // Numbers whose DIDs failed to resolve are absent from the DID list, but they appear in
        // the number list when no DID resolved at all.
        if (resultDids.isEmpty()) {
            return resultShorts;
        } else {
            return resultDids;
        }
    }
}
