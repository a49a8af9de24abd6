package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.mdx.Did;

/**
 * <FreezeFramePID></FreezeFramePID> data has 2 bytes.<br/>
 * freezeFrameNumber - 1 byte<br>
 * referencePID - 1 byte<br>
 */
public interface FreezeFramePID {
	/**
	 * The Parameter ID (PID).
	 *
	 * @return the PID
	 */
	public Did getPid();

	/**
	 * Set the Parameter ID (PID).
	 */
	public void setPid(Did aPID);

	/**
	 * The FreezeFrame Number which identifies a logical group of FreezeFrame
	 * parameters.
	 *
	 * @return the frame number
	 */
	public byte getFrameNumber();

	/**
	 * Set the Freeze Frame Number.
	 */
	public void setFrameNumber(byte aFnumber);
}
