/*
 * Declares the service tagged 0x24. Its single blocking request takes a common identifier and
 * returns the scaling and masking reply.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

@ServiceID(0x24)
public interface RequestCommonIDScalingMasking extends GDSService
{
	/**
	 * Unlike the read-by-common-id request, this one declares no decoding exception.
	 */
	TransactionResult<RequestCommonIDScalingMaskingResponse> request(Integer commonId) throws DiagnosticServerException, VciDeviceException;
}
