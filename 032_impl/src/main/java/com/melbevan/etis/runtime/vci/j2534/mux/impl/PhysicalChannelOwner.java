/*
 * Lets a physical channel unregister itself and reach the shared timestamp overflow manager.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl;

import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;

public interface PhysicalChannelOwner {
	void remove(PhysicalChannelInternal channel);

	TimestampUs32Overflow64 getTimestampOverflowManager();
}
