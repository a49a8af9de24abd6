/*
 * Sends one raw hex request over a communication channel and collects the positive replies into a
 * map, keyed by each responder's address in hex. The channel reference supplies the service
 * factory that the CAN service uses. The service is set to expect several responses before the
 * request goes out. Device and diagnostic-server failures become an unchecked runtime exception.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcomplus;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleCANServiceImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

public class DiagComPlusUtils {

    public static void executeHexRequestFunctional(ByteFieldVariable request,
                                                   MapVariable<String, ByteCollection> responses,
                                                   ServiceFactoryReference comChannel) {
        try {
            SimpleCANServiceImpl executeRawHexService = new SimpleCANServiceImpl();
            // The channel's inner value is cast to AbstractServiceFactory, and a value of any
            // other type throws ClassCastException, which this method does not catch.
            executeRawHexService.setServiceFactory((AbstractServiceFactory)comChannel.getValue().getValue());
            executeRawHexService.setMultipleResponsesExpected(true);
            TransactionResult<SimpleDataResponse<ByteCollection>> result = executeRawHexService.executeRequest(request.getValue());
            // When the responses map is null, the request is still sent but the replies are
            // dropped, and with no positive response the map is left untouched.
            if(responses != null && result.hasPositiveResponse()) {
                // Keys are lowercase hex with no leading zeros; for example, address 2024 (0x7E8)
                // gives the key "7e8".
                result.getPositiveResponses().forEach(element ->
                        responses.setMapValue(Long.toHexString(element.getAddress()), element.getRawData()));
            }
        } catch(DiagnosticServerException | VciDeviceException e) {
            // Other exception types pass through unwrapped.
            throw new FdrsRuntimeException("Problem executing hex request", e);
        }
    }
}
