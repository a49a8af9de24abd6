/*
 * Runs BinderVehicle calls inside an application on the shared platform and checks their effects
 * once it has finished. A VIN is read from the vehicle model and a data value is written to it,
 * and that value is found again through a GetVehicleData command after the application ends. DTCs
 * are then requested for a physical and a functional address, and each node's DTCs are gathered
 * into list variables.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.core.BinderVehicle;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValue;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValueDataType;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;
import com.melbevan.service.application.model.ApplicationState;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * BinderVehicle from a running application: the vehicle model read and written, then submitted to
 * the platform's vehicle service when the application ends; DTCs through RequestDtcData on the
 * program's DtcService, from the simulated PCM.
 */
class BinderVehicleTest {

    /**
     * Passed into each BinderVehicle call that takes a logger.
     */
    private static final Logger LOG = Logger.getLogger(BinderVehicleTest.class);

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = BinderPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    @Test
    void vehicleModelIsReadWrittenAndSubmitted() throws Exception {
        // Filled by getVehicleValue under the "VIN" key, then compared with the platform's VIN
        // after run returns.
        StringVariable vin = new StringVariable();
        ApplicationState state = BinderPlatform.run(app -> {
            BinderVehicle.getVehicleValue(app, LOG, vin, "VIN");
            // Writes a numeric "750" for the PCM, with the node address given in lower case as
            // "7e0"; the value is read back only after the application has ended.
            BinderVehicle.writeDataValueToVehicleModel(app, LOG, "Idle Speed Target", VehicleDataValueDataType.NUMERIC,
                    "750", "PCM", "7e0", "0100");
        }).getState();
        assertEquals(ApplicationState.FINISHED, state);
        assertEquals(BinderPlatform.VIN, vin.getValue());

        // Queried after run has returned, because the vehicle is submitted only when the
        // application ends.
        VehicleData submitted = BinderPlatform.invoker().invoke(new GetVehicleData());
        List<VehicleDataValue> values = submitted.getVehicle().getEvisData().getVehicleDataValueList().getVehicleDataValues()
                .stream().filter(v -> "Idle Speed Target".equals(v.getName())).collect(Collectors.toList());
        // Exactly one entry with this name must appear in the submitted list.
        assertEquals(1, values.size());
        // the node address is kept in upper case
        assertEquals("7E0", values.get(0).getNodeAddress());
        assertEquals("750", values.get(0).getValue());
    }

    @Test
    void requestDtcDataGivesTheNodesDtcsAndNothingForAnUnsupportedAddress() throws Exception {
        ListVariable<DtcWrapper> pcm = new ListVariable<>(DtcWrapper.class);
        ListVariable<DtcWrapper> unsupported = new ListVariable<>(DtcWrapper.class);
        BinderPlatform.run(app -> {
            // The physical request to the PCM's address 0x7E0 fills pcm, while the functional
            // request to 0x7DF is expected to leave its list empty.
            BinderVehicle.requestDtcData(new StringVariable("physical"), new IntegerVariable(0x7E0L), pcm);
            BinderVehicle.requestDtcData(new StringVariable("functional"), new IntegerVariable(0x7DFL), unsupported);
        });
        List<String> numbers = new ArrayList<>();
        // Every returned DTC must carry the PCM's node address in upper case.
        for (DtcWrapper dtc : pcm.getValue()) {
            assertEquals("7E0", dtc.getDtc().getNodeAddress());
            numbers.add(dtc.getDtc().getDTCId());
        }
        // P0301 and P0420 of the simulated PCM
        assertEquals(2, numbers.size(), numbers.toString());
        assertTrue(unsupported.getValue().isEmpty());
    }
}
