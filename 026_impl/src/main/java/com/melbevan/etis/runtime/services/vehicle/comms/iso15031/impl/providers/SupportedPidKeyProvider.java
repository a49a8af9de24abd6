package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * 
 * Provides unique keys for FreezeFramePID.
 *
 */
public class SupportedPidKeyProvider implements KeyProvider<FreezeFramePID> {

    private FreezeFramePID[] pids;
    /**
     * Constructor.
     * @param pids the FreezeFramePID objects this provider can resolve
     */
    public SupportedPidKeyProvider(FreezeFramePID ...pids) {
        this.pids = pids;
    }

    @Override
    public String getRawKey(FreezeFramePID pid) {
        // The pid number and the frame number are each appended as a hex byte.
        return "pid." + Transform.toHexByte(pid.getPid().getNumber()) + Transform.toHexByte(pid.getFrameNumber());
    }

    @Override
    public FreezeFramePID getRichKey(String rawKey) throws DataDecodingException {
        // Expects "pid.<hex pid><hex frame>" as built by getRawKey: the last two hex digits are the
        // frame, the ones before them the pid. For example, "pid.0C02" gives pid 0x0C, frame 2.
        String hex = rawKey.substring(rawKey.indexOf('.') + 1);
        ByteCollection rawHexValue = ByteCollection.parse(hex.substring(0, hex.length() - 2));
        int didNumber = (int)UnsignedIntegerCodec.decode(rawHexValue.toArray());
        byte frameNo = (byte) Integer.parseInt(hex.substring(hex.length() - 2), 16);
        for(FreezeFramePID pid : pids) {
            Did did = pid.getPid();
            // Compares the full DID number, not just its low byte. Null means no pid matches both
            // values.
            if(did.getNumber() == didNumber && 
                pid.getFrameNumber() == frameNo) {
                return pid;
            }
        }
        
        return null;
    }

    public boolean isKey(String rawKey) {
        // Checks only the prefix, so any "pid." string passes even if getRichKey would throw on
        // it.
        return rawKey.startsWith("pid.");
    }

}
