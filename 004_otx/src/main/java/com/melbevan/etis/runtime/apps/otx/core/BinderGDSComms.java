/*
 * Reads one DID over a GDS channel and writes the processed response bytes into a byte-field
 * variable. The VehicleDidVariable is first resolved to a Did through the channel's
 * ServiceFactory. A ReadDataByCommonId service from the same factory then sends the request. The
 * data of the first positive response goes through CommsUtil before it is stored. An empty
 * positive-response list becomes a FordEtisRuntimeException, and so does any RuntimeException
 * raised along the way.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * <p>Comms-related binder operations for GDS.</p>
 */
public final class BinderGDSComms {
    /** Private constructor to prevent instantiation */
    private BinderGDSComms() {

    }

    /**
     * The channel's value must be a ServiceFactory, because it is cast to one for both CommsUtil
     * calls and for the service lookup.
     */
    public static void readDataByCommonVehicleDid(BaseApplication application, Logger log, ServiceFactoryReference channel,
                                                  ByteFieldVariable didResponseBytes, VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {
        try {
            Did did = CommsUtil.resolveDid((ServiceFactory)channel.getValue(), vehicleDid);

            ReadDataByCommonId readDidGDS = channel.getValue().getService(ReadDataByCommonId.class);
            TransactionResult<SimpleDataResponse<DidValue>> txResultGDS = readDidGDS.request(did);

            List<SimpleDataResponse<DidValue>> positiveResponses = txResultGDS.getPositiveResponses();
            // With no positive response, the message tells whether the ECU answered negatively
            // ("Negative") or not at all ("No"), followed by the DID id.
            if(!CollectionUtils.isNotEmpty(positiveResponses)) {
                String badResponseType = null;

                List<NegativeResponse> negativeResponses = txResultGDS.getNegativeResponses();

                if(CollectionUtils.isNotEmpty(negativeResponses)) {
                    badResponseType = "Negative";
                }
                else {
                    badResponseType = "No";
                }
                throw new FordEtisRuntimeException(badResponseType +  " response from + " + did.getId());
            }

            // Only the first positive response is used; any later ones are ignored.
            SimpleDataResponse<DidValue> sdResGDS = positiveResponses.get(0);
            didResponseBytes.setValue(CommsUtil.processDidValue((ServiceFactory)channel.getValue(), did, sdResGDS.getData()));
        }
        catch(RuntimeException rte) {
            // A RuntimeException from resolution, the request or processing is rethrown as a
            // FordEtisRuntimeException with its message appended and the original kept as cause.
            throw new FordEtisRuntimeException("Could not read DID + " + rte.getMessage(), rte);
        }

    }

}
