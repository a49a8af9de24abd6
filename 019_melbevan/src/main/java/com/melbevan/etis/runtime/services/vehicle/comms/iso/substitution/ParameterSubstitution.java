package com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;

/**
 * Substitution by memory location. Ending it needs the same location that was used to assign it.
 */
@ServiceID(0x30)
public interface ParameterSubstitution extends ISOService
{
    /**
     * Key names used to send and read the location and value fields.
     */
    String SUBSTITUTION_LOCATION = "substitution-location";
    String SUBSTITUTION_VALUE = "substitution-value";

    /**
     * Assign a substitution value at a memory location
     *
     * @param substitutionLocation memory location where the value to be substituted is assigned
     * @param substitutionValue    value to be substituted at this memory location
     * @return {@link ParameterSubstitutionResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    TransactionResult<ParameterSubstitutionResponse> requestSubstitution(Short substitutionLocation, Integer substitutionValue)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * To indicate that the substitution previously assigned at this memory location should be discontinued and normal
     * processing should resume
     *
     * @param substitutionLocation memory location which is to be disabled
     * @return {@link ISOResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    TransactionResult<ISOResponse> requestSubstitutionEnd(Short substitutionLocation)
            throws VciDeviceException, DiagnosticServerException;
}
