/*
 * Sends a raw request through a CAN service on the channel's service factory, expecting a single
 * response. It copies the raw bytes of the first positive response into the response variable.
 * Checked diagnostic-server and device errors are rethrown wrapped in a runtime exception.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleCANServiceImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

public class DiagComUtils {
    public static void executeHexRequest(ByteFieldVariable hexRequest, ByteFieldVariable hexResponse, ServiceFactoryReference comChannel) {
        try{
            // A new service object is built on every call, so no request state carries over
            // between calls.
            SimpleCANServiceImpl executeRawHexService = new SimpleCANServiceImpl();
            // The reference's inner value must be an AbstractServiceFactory; anything else throws
            // ClassCastException before any request is sent.
            executeRawHexService.setServiceFactory((AbstractServiceFactory)comChannel.getValue().getValue());
            executeRawHexService.setMultipleResponsesExpected(false);
            TransactionResult<SimpleDataResponse<ByteCollection>> result = executeRawHexService.executeRequest(hexRequest.getValue());

            // A null response variable, or a result without a positive response, leaves
            // hexResponse unchanged and returns normally, so the caller keeps seeing the previous
            // value.
            if(hexResponse != null && result.hasPositiveResponse()) {
                hexResponse.setValue(result.getFirstPositiveResponse().getRawData());
            }
        } catch (DiagnosticServerException | VciDeviceException e) {
            throw new FdrsRuntimeException("Problem executing hex request", e);
        }
    }
}
