package com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import javax.xml.xpath.XPathExpressionException;

/**
 * Substitution keyed by PID rather than memory location, under a separate service ID.
 */
@ServiceID(0x2F)
public interface ParameterSubstitutionByPID extends ISOService
{
    /**
     * Shares its name and text with the key in ParameterSubstitution; the two are separate
     * constants.
     */
    String SUBSTITUTION_VALUE = "substitution-value";
    String PID_REFERENCE = "pid-reference";

    /**
     * Assign a substitution value at an identified PID memory location.
     *
     * @param pidReference     The value of this PID will be substituted.
     * @param substitutionData PID substitution data
     * @return {@link ParameterSubstitutionByPIDResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    TransactionResult<ParameterSubstitutionByPIDResponse> requestSubstitutionByPID(Did pidReference, ByteCollection substitutionData)
            throws VciDeviceException, DiagnosticServerException, XPathExpressionException;

    /**
     * To indicate that the substitution previously assigned at this memory location should be discontinued and normal processing should resume.
     *
     * @param pidReference The PID whose substitution is to be ended.
     * @return {@link SimpleDataResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    TransactionResult<SimpleDataResponse<DidValue>> requestSubstitutionByPIDEnd(Did pidReference)
            throws VciDeviceException, DiagnosticServerException;

}
