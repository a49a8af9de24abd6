/*
 * Maps DIDs to raw keys made of "pid." plus the DID number as formatted by Transform.toHexByte,
 * and back again, by matching the parsed number against the DIDs given to the constructor.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * 
 * Provides unique keys for pids.
 *
 */
public class PidKeyProvider implements KeyProvider<Did> {
    private Did[] dids;
    /**
     * Constructor.
     * @param dids the Did objects this provider can resolve
     */
    public PidKeyProvider(Did ...dids) {
        this.dids = dids;
    }

    @Override
    public Did getRichKey(String rawKey) {
        // Only the text after the last '.' is parsed, so "pid.0C" yields 0x0C; a key with no '.'
        // is parsed whole.
        String hex = rawKey.substring(rawKey.lastIndexOf('.') + 1);
        ByteCollection rawHexValue = ByteCollection.parse(hex);
        int didNumber = (int)UnsignedIntegerCodec.decode(rawHexValue.toArray());
        for(Did did : dids) {
            // Only the low byte of each DID number is compared, so DID 0xF40C matches 0x0C; the
            // first match in constructor order wins, and no match returns null.
            if((did.getNumber() & 0x00FF) == didNumber) {
                return did;
            }
        }

        return null;
    }

    @Override
    public String getRawKey(Did did) {
        return "pid." + Transform.toHexByte(did.getNumber());
    }

    public boolean isKey(String rawKey) {
        // Any string starting with "pid." counts, whether or not getRichKey can resolve it.
        return rawKey.startsWith("pid.");
    }
}
