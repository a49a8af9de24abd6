package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Provides unique keys for Monitor IDs (just one right now).
 *
 */
public class MidKeyProvider implements KeyProvider<Did> {
    private static final Logger LOG = LoggerFactory.getLogger(MidKeyProvider.class);
    private Did did = null;
    
    /**
     * Constructor.
     * @param did the Did object associated with this mid
     */
    public MidKeyProvider(Did did) {
        // This provider resolves only this one did.
        this.did = did;
    }
    
    /**
     * The key is the offset from 0xF600 as at least two lower-case hex digits. For example, 0xF601
     * gives "obdmid_01".
     */
    @Override
    public String getRawKey(Did did) {
        // Monitor ID DIDs start at 0xF600
        return "obdmid_" + String.format("%02x", did.getNumber() - 0xF600);
    }

    @Override
    public Did getRichKey(String rawKey) throws DataDecodingException {
        // Only the text after the last '.' or '_' is parsed as hex, or the whole string when there
        // is neither. A different number returns null rather than throwing.
        String hex = rawKey.substring(Math.max(rawKey.lastIndexOf('.'), rawKey.lastIndexOf('_')) + 1);
        ByteCollection rawHexValue = ByteCollection.parse(hex);
        int didNumber = (int)UnsignedIntegerCodec.decode(rawHexValue.toArray());
        if(did.getNumber() == didNumber + 0xF600) {
            return did;
        }
        return null;
    }

    /**
     * True whenever getRichKey does not throw, even when it returns null for a different number.
     */
    public boolean isKey(String key) {
        boolean result = false;
        try {
            getRichKey(key);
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
