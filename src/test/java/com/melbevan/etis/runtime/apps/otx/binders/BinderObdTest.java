/*
 * Runs OBD binder calls as jobs in BinderApp, each on a channel built from one of the PCM's MDX
 * references, and checks their effects afterwards on the test thread. The vehicle information
 * request is checked through the vehicle data the platform holds, read back with GetVehicleData.
 * The powertrain data request is checked through the map the binder fills, keyed by responding
 * address.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;
import com.melbevan.etis.runtime.apps.otx.core.BinderComms;
import com.melbevan.etis.runtime.apps.otx.core.BinderISO15031;
import com.melbevan.etis.runtime.apps.otx.core.BinderVehicleIdComms;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKeyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SubfieldContainerValueWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseVariable;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.OBDNodeResponse;
import com.melbevan.etis.vehicle.beans.evis.OBDResponse;
import com.melbevan.etis.vehicle.beans.evis.ObdServiceNumber;
import com.melbevan.etis.vehicle.beans.evis.VehicleInformationResponse;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The OBD binders (BinderISO15031, BinderVehicleIdComms) from a running application on the
 * simulated PCM's ISO 15031 and vehicle identification channels, made from the application's MDX
 * references.
 */
class BinderObdTest {

    private static final Logger LOG = Logger.getLogger(BinderObdTest.class);
    private static final String DIDS = "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%d']";

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = BinderPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    /** The PCM's channel from the application's MDX reference: ISO15031 for OBD_MDX, VEHICLEID for VID_MDX. */
    private static ServiceFactoryReference channel(BaseApplication app, String mdx) throws FordEtisRuntimeException {
        // Both kinds of channel use the same PCM node and network; only the MDX key decides which
        // kind is made.
        return new ServiceFactoryReference(BinderComms.createCommsChannelByMdxRef(app, LOG, new StringVariable("7E0"),
                new MdxKeyVariable(new MdxKey(mdx)), new NetworkTypeVariable("HS-CAN")));
    }

    @Test
    void vehicleInformationGoesIntoTheSubmittedVehicleModel() throws Exception {
        VehicleIdDidResponseVariable vin = new VehicleIdDidResponseVariable();
        // DID 0xF802 is formatted as NUMBER='63490'.
        BinderPlatform.run(app -> BinderVehicleIdComms.requestVehicleInformation(app, LOG, channel(app, BinderPlatform.VID_MDX),
                String.format(DIDS, 0xF802), vin, true));

        // Read after the job so that the vehicle data includes what the request submitted.
        VehicleData submitted = BinderPlatform.invoker().invoke(new GetVehicleData());
        // Only mode 09 answers are kept, and exactly one is expected from this single request.
        List<OBDResponse> mode09 = submitted.getVehicle().getEvisData().getOBDList().getOBDs().stream()
                .filter(r -> r.getServiceNo() == ObdServiceNumber.SERVICE_09).collect(Collectors.toList());
        assertEquals(1, mode09.size());
        // The first node answer is the PCM's, on response address 7E8; its first item holds the
        // decoded VIN, which is compared after trimming surrounding whitespace.
        OBDNodeResponse pcm = mode09.get(0).getNodeResponses().get(0);
        assertEquals("7E8", pcm.getNodeAddress());
        assertEquals(BinderPlatform.VIN, ((VehicleInformationResponse) pcm.getNodeResponses().get(0)).getDecodedValue().trim());
    }

    @Test
    void currentPowertrainDataIsMappedByRespondingAddress() throws Exception {
        MapVariable<String, ListWrapper<SubfieldContainerValueWrapper>> result = new MapVariable<>();
        // One parameter whose LINK_LOCATION points at DID 12, that is 0x0C, in the OBD MDX.
        TreeMap<String, String> rpm = new TreeMap<>(Collections.singletonMap("LINK_LOCATION", String.format(DIDS, 0x0C)));
        BinderPlatform.run(app -> BinderISO15031.requestCurrentPowertrainData(app, channel(app, BinderPlatform.OBD_MDX), List.of(rpm), result));
        // engine speed 0x0BB8 from the PCM's answer on 7E8
        assertEquals(List.of("7e8"), List.copyOf(result.getValue().keySet()));
        // The first and only value for that address, compared by its raw encoded bytes.
        assertEquals(ByteCollection.parse("0B B8"), result.getMapValue("7e8").get(0).getEncodedValue());
    }
}
