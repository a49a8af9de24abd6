package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides keys to do lookup by numeric values (short values). Hex values are
 * represented by the String class.
 * 
 *
 */
public final class ShortKeyProvider implements KeyProvider<Short> {
    private static final Logger LOG = LoggerFactory.getLogger(ShortKeyProvider.class);
    private static final int RADIX = 16;

    /** 
     * {@inheritDoc}
     */
    @Override
    public String getRawKey(Short key) {
        // Drops the first two characters of Transform.toHex. getRichKey expects bare hex digits,
        // since parseInt rejects a prefix such as "0x".
        String result = Transform.toHex(key.shortValue());
        result = result.substring(2);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Short getRichKey(String hexkey) {
        // parseInt accepts a sign and values wider than 16 bits, and the cast keeps the low 16
        // bits. For example, "1F400" gives 0xF400, which is -3072.
        int i = Integer.parseInt(hexkey, RADIX);
        return (short)i;
    }

    /**
     * Tells whether the given string parses as a hex key.
     */
    public boolean isKey(String hexkey) {
        boolean result = false;
        
        try {
            getRichKey(hexkey);
            result = true;
        }
        catch(Throwable t) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("DISCARDING EXCEPTION", t);
            }
        }
        
        return result;
    }

}
