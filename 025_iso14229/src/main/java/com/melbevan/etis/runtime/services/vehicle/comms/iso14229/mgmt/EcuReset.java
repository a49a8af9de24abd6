/*
 * Declares the ISO 14229 ECU reset request, service 0x11, with a single method whose reset type
 * comes only as a SubfunctionParameter; unlike ControlDTCSetting, there is no raw-byte overload.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

@ServiceID(0x11)
public interface EcuReset extends ISO14229Service {

    /**
     * The result carries one byte in a SimpleDataResponse, typed the same way as the
     * ControlDTCSetting response.
     */
    public TransactionResult<SimpleDataResponse<Byte>> request(SubfunctionParameter value)
            throws DiagnosticServerException, VciDeviceException;
    
}
