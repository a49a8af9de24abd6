package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

/**
 * One freeze frame entry: the frame number it was captured in and the value read for it.
 */
public interface FreezeFrameValue {
	/**
	 * The FreezeFrame Number which identifies a logical group of FreezeFrame
	 * parameters.
	 *
	 * @return the frame number
	 */
	public byte getFrameNumber();

	/**
	 * Retrieves The response object.
	 *
	 * @return the response value
	 */
	public DidValue  getDidValue();
}
