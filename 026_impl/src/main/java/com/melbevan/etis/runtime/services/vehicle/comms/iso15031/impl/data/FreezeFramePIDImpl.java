package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;

/**
 * Represents a unique PID and frame number pair.
 */
public class FreezeFramePIDImpl implements FreezeFramePID {

    /** The PID as a MDX Augument. */
    private Did pid;

    /** Frame number. */
    private byte frameNo;

    /**
     * Constructor.
     * 
     * @param pid
     *            The PID as a MDX Augument
     * @param frameNo
     *            Frame number
     */
    public FreezeFramePIDImpl(final Did pid, final byte frameNo) {
        this.pid = pid;
        this.frameNo = frameNo;
    }

    @Override
    public Did getPid() {
        return pid;
    }

    
    /**
     * Set the PID.
     * 
     * @param pid
     *            Did
     */
    public void setPid(final Did pid) {
        this.pid = pid;
    }

    @Override
    public byte getFrameNumber() {
        return frameNo;
    }

    /**
     * Set Frame Number.
     * 
     * @param frameNo
     *            byte
     */
    public void setFrameNumber(final byte frameNo) {
        this.frameNo = frameNo;
    }

    /**
     * Equality needs the same concrete class, so a subclass instance never equals a
     * FreezeFramePIDImpl.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || getClass() != o.getClass()) {
            return false;
        }

        FreezeFramePIDImpl that = (FreezeFramePIDImpl) o;

        if (frameNo != that.frameNo) {
            return false;
        }
        return pid != null ? pid.equals(that.pid) : that.pid == null;

    }

    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal pairs hash alike; changing pid or
        // frameNo through the setters changes the hash of any object already stored in a hash
        // collection.
        int result = pid != null ? pid.hashCode() : 0;
        result = 31 * result + (int) frameNo;
        return result;
    }
}
