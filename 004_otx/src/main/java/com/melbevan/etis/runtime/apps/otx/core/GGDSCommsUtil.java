/*
 * Reads one DID from a vehicle module over the GGDS channel and stores its bytes in a variable
 * supplied by the caller. The GIVIS identifier is resolved to an MDX Did and sent through the
 * channel's ReadDataByIdentifier service, and the inherited processDidValue unpacks the first
 * positive response. With no positive response, an exception reports a negative or no response
 * from that DID.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class GGDSCommsUtil extends CommsUtil {

    public static void readDataByVehicleDid(BaseApplication baseApplication, Logger log, ServiceFactoryReference networkChannelReference,
                                            ByteFieldVariable didResponseBytes, VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {
        try {
            // Resolve GIVIS ID to ETIS MDX DID
            Did did = resolveDid((ServiceFactory) networkChannelReference.getValue(), vehicleDid);

            // Get GGDS read service and send the request
            ServiceFactoryWrapper networkChannel = (ServiceFactoryWrapper) networkChannelReference.getValue();
            // The reference's value is cast both to ServiceFactory and to ServiceFactoryWrapper,
            // so it must be both.
            ReadDataByIdentifier readDidGGDS = networkChannel.getService(ReadDataByIdentifier.class);
            // A single-element array asks for this DID alone.
            TransactionResult<KeyedDataResponse<Did, DidValue>> txResultGGDS = readDidGGDS.request(new Did[]{did});

            // Handle the response
            List<KeyedDataResponse<Did, DidValue>> positiveResponses = txResultGGDS.getPositiveResponses();
            if (CollectionUtils.isNotEmpty(positiveResponses)) {
                // Only the first positive response is used, and its data is looked up by the same
                // Did that was requested.
                KeyedDataResponse<Did, DidValue> kResGGDS = positiveResponses.get(0);
                didResponseBytes.setValue((GuardedValue) processDidValue((ServiceFactory) networkChannelReference.getValue(),
                        did, kResGGDS.getData(did)));
            } else {
                throw new FordEtisRuntimeException(generateNonPositiveResponseExceptionMessage(did, txResultGGDS.getNegativeResponses()));
            }
        } catch (RuntimeException rte) {
            // Runtime failures such as a non-hex identifier or a failed cast are rethrown with a
            // DID read message, keeping the cause.
            throw new FordEtisRuntimeException("Could not read DID + " + rte.getMessage(), rte);
        }
    }
}
