/*
 * Declares the ISO 14229 SecurityAccess request, service 0x27. One method serves both steps of the
 * seed-and-key exchange: the access type selects the step, and the byte collection carries
 * whatever that step sends.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x27)
public interface SecurityAccess extends ISO14229Service {

    /**
     * These constants name the access type, the request-or-key bytes and the seed. The seed has no
     * matching method parameter because it comes back in the response payload.
     */
    public static final String SECURITY_ACCESS_TYPE = "SecurityAccessType";
    public static final String SECURITY_ACCESS_OR_KEY = "SecurityAccessOrKey";
    public static final String SECURITY_SEED = "SecuritySeed";

	public TransactionResult<SimpleDataResponse<ByteCollection>> request(SubfunctionParameter securityAccessType,
	        ByteCollection securityAccessOrKey) throws DiagnosticServerException, VciDeviceException;

}
