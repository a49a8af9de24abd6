/*
 * Declares the ISO 14229 DiagnosticSessionControl request, service 0x10. The target session is
 * given either as a Session object or as a numeric type, and the response payload comes back as a
 * ByteCollection.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x10)
public interface DiagnosticSessionControl extends ISO14229Service {
    
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(Session session) 
            throws VciDeviceException, DiagnosticServerException;

    /**
     * A short holds the whole unsigned byte range, so a session type such as 0x85 can be passed
     * without a cast, unlike the Byte overload in ControlDTCSetting.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(short sessionType) 
                throws VciDeviceException, DiagnosticServerException;
}
