/*
 * Declares the ISO 14229 ControlDTCSetting request, service 0x85, which callers send with either a
 * SubfunctionParameter or a raw Byte setting type, and which returns one byte in a
 * SimpleDataResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

@ServiceID(0x85)
public interface ControlDTCSetting extends ISO14229Service {

    public static final String DTC_SETTING_TYPE = "DTCSettingType";

    public TransactionResult<SimpleDataResponse<Byte>> request(SubfunctionParameter dtcSettingType) throws VciDeviceException, DiagnosticServerException;
   
    /**
     * The boxed Byte is signed, so a setting type above 0x7F must be passed as a cast, for example
     * (byte) 0x81.
     */
    public TransactionResult<SimpleDataResponse<Byte>> request(Byte dtcSettingType) throws VciDeviceException, DiagnosticServerException;

}
