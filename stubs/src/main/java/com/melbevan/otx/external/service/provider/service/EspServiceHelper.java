/*
 * Stand-in for the host platform: what the platform's external service providers may ask of the running application.
 */
package com.melbevan.otx.external.service.provider.service;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.service.vehicle.topology.did.DidType;
import java.util.Map;

public interface EspServiceHelper {

    boolean updateNodeWithGetAvailableResponse(Vehicle vehicle, String nodeAddress, String sourceName,
            Map<String, String> questionsAndResponses);

    void writeDidResponseToVehicleModel(String nodeAddress, String didId, DidType didType, boolean isConfig,
            String didResponse) throws FdrsRuntimeException;
}
