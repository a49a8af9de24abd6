/*
 * Exposes a scaling and masking reply as a Response subtype: a format byte, mask value bytes and a
 * parameter byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface RequestCommonIDScalingMaskingResponse extends Response
{
	byte getScalingMaskingFormat();

	ByteCollection getScalingMaskValues();

	byte getScalingFormatParameterBytes();
}
