package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadScalingDataByIdentifierResponse;

/**
 * Implementation of <b>0x24</b> ReadScalingDataByIdentifier Service
 *
 */
@ServiceID(36)
public interface ReadScalingDataByIdentifier extends ISO14229Service {
    /**
     * <b>SID: 0x24</b> ReadScalingDataByIdentifier
     * @param did   <code>Did</code> representing the desired DID
     * @return <code>ReadScalingDataByIdentifierResponse</code> contains the ECU values
     * associated with the 0x24 message
     * @throws VciDeviceException   if client side error occurs
     * @throws DiagnosticServerException    if server side error occurs
     */
    public TransactionResult<ReadScalingDataByIdentifierResponse> request(final Did did) throws DiagnosticServerException, VciDeviceException;
}
