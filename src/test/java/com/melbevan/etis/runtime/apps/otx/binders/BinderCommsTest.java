/*
 * Runs each binder call as a job inside BinderApp through BinderPlatform, so the binders see a
 * real running application. Afterwards, on the test thread, the test checks what the job left in
 * the OTX variables. Channels are made either from the PCM's MDX reference or from raw node
 * parameters, and requests go to the simulated PCM at 7E0, which answers on 7E8. The framework is
 * shared by the whole class and is started and stopped once.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.core.BinderComms;
import com.melbevan.etis.runtime.apps.otx.core.BinderGGDS004Comms;
import com.melbevan.etis.runtime.apps.otx.core.BinderSecurity;
import com.melbevan.etis.runtime.apps.otx.core.SharedLibrary;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagComUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKeyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.SecurityAccessDeniedException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.VehicleFeatures;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.service.application.model.ApplicationState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The comms binders as generated OTX code calls them from a running application, on the simulated
 * PCM (7E0/7E8) of the started program.
 */
class BinderCommsTest {

    /**
     * Passed to the binders that take a logger.
     */
    private static final Logger LOG = Logger.getLogger(BinderCommsTest.class);
    /**
     * XPath into the MDX that selects a DID by its decimal number; did(0xF190) formats it as
     * NUMBER='61840'.
     */
    private static final String DIDS = "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%d']";
    /**
     * Service number 39 is 0x27, UDS SecurityAccess; %s takes the subfunction name, requestSeed or
     * sendKey.
     */
    private static final String SECURITY = "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='39']"
            + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[NAME='%s']";

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        // Starts the program with the binder data folder and submits the identified vehicle before
        // any test runs.
        framework = BinderPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    private static ServiceFactoryReference pcm(com.melbevan.etis.runtime.apps.otx.core.BaseApplication app)
            throws FordEtisRuntimeException {
        // The PCM channel built from its MDX reference on HS-CAN; each job makes its own, bound to
        // that run's application.
        return new ServiceFactoryReference(BinderComms.createCommsChannelByMdxRef(app, LOG, new StringVariable("7E0"),
                new MdxKeyVariable(new MdxKey(BinderPlatform.MDX)), new NetworkTypeVariable("HS-CAN")));
    }

    private static String did(int number) {
        return String.format(DIDS, number);
    }

    @Test
    void channelFromMdxReferenceReadsTheVin() throws Exception {
        ByteFieldVariable vin = new ByteFieldVariable();
        ApplicationState state = BinderPlatform.run(app -> {
            ServiceFactoryReference channel = pcm(app);
            DidResponseVariable response = new DidResponseVariable();
            // The read fills the DID response, and getDidValue then extracts the DID's value from
            // it into vin, which must be exactly the 17 VIN bytes.
            BinderGGDS004Comms.readDataByIdentifier(app, channel, did(0xF190), response, false);
            BinderGGDS004Comms.getDidValue(app, channel, did(0xF190), response, vin);
        }).getState();
        assertEquals(ApplicationState.FINISHED, state);
        assertEquals(BinderPlatform.VIN, new String(vin.getValue().toArray(), StandardCharsets.US_ASCII));
    }

    @Test
    void channelFromMdxReferenceOnAB420VehicleReadsTheVin() throws Exception {
        ByteFieldVariable vin = new ByteFieldVariable();
        BinderPlatform.run(app -> {
            // features U and VLCU0 make the vehicle a B420 one, whose interface is built from the MDX
            PhysicalVehicle vehicle = (PhysicalVehicle) SharedLibrary.getVehicle();
            // The vehicle held by the running platform is changed in place, so the finally block
            // puts the features back even when the read fails.
            VehicleFeatures b420 = new VehicleFeatures(new Vin(BinderPlatform.VIN), null, (String) null);
            b420.add("U");
            b420.add("VLCU0");
            vehicle.setFeatures(b420);
            try {
                ServiceFactoryReference channel = pcm(app);
                DidResponseVariable response = new DidResponseVariable();
                BinderGGDS004Comms.readDataByIdentifier(app, channel, did(0xF190), response, false);
                BinderGGDS004Comms.getDidValue(app, channel, did(0xF190), response, vin);
            } finally {
                vehicle.setFeatures(null);
            }
        });
        assertEquals(BinderPlatform.VIN, new String(vin.getValue().toArray(), StandardCharsets.US_ASCII));
    }

    @Test
    void channelFromNodeAddressRunsARawHexRequest() throws Exception {
        ByteFieldVariable answer = new ByteFieldVariable();
        BinderPlatform.run(app -> {
            // Raw node parameters: request 0x7E0, response 0x7E8, UDS, "HSCAN", SAE_J1962, 500000.
            // The spelling HSCAN is accepted here, while HS-CAN is refused in the last test.
            ServiceFactory factory = BinderComms.getCommsChannelByParams(app, "0x7E0", "0x7E8", "UDS", "HSCAN",
                    "SAE_J1962", 500000, 0L);
            // The first four bytes carry the request CAN id 0x7E0, followed by service 0x22 and
            // DID DD02.
            DiagComUtils.executeHexRequest(new ByteFieldVariable("00 00 07 E0 22 DD 02"), answer,
                    new ServiceFactoryReference(factory));
        });
        // the answer carries the response CAN id, the positive response id, the DID and engine speed 3000
        assertEquals(ByteCollection.parse("00 00 07 E8 62 DD 02 0B B8"), answer.getValue());
    }

    @Test
    void didWriteNeedsTheKeyFromTheKeyServerAndIsReadBack() throws Exception {
        ByteFieldVariable idle = new ByteFieldVariable();
        // Holds the exception from the job so its type can be checked on the test thread after the
        // application has ended.
        AtomicReference<Exception> locked = new AtomicReference<>();
        BinderPlatform.run(app -> {
            ServiceFactoryReference channel = pcm(app);
            // Enters diagnostic session 3 on the channel before any write attempt.
            BinderGGDS004Comms.diagnosticSessionControl(channel, false,
                    "/MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NUMBER='3']", app);
            ByteFieldVariable value = new ByteFieldVariable("02 EE");
            // The write before the unlock must throw; assertThrows inside the job catches it, so
            // the unlock sequence that follows still runs.
            locked.set(assertThrows(Exception.class,
                    () -> BinderGGDS004Comms.writeDataByIdentifier(app, channel, did(0x0100), value, null)));

            ByteFieldVariable seed = new ByteFieldVariable();
            // The seed from requestSeed is passed as a string to the key server request together
            // with the VIN and the fixed strings given here; the key it returns is then sent with
            // sendKey.
            BinderGGDS004Comms.securityAccess(app, channel, String.format(SECURITY, "requestSeed"), false, null, seed);
            ByteFieldVariable key = new ByteFieldVariable();
            BinderSecurity.etisRequest(BinderPlatform.VIN, "pcm", "JX7A-12A650-AB", "1", seed.getValue().toString(true, null, null, null), key);
            BinderGGDS004Comms.securityAccess(app, channel, String.format(SECURITY, "sendKey"), true, key, null);

            // The same value is now accepted and read back through the same DID, so idle ends up
            // holding what was written.
            BinderGGDS004Comms.writeDataByIdentifier(app, channel, did(0x0100), value, null);
            DidResponseVariable response = new DidResponseVariable();
            BinderGGDS004Comms.readDataByIdentifier(app, channel, did(0x0100), response, false);
            BinderGGDS004Comms.getDidValue(app, channel, did(0x0100), response, idle);
        });
        // NRC 0x33 before the unlock
        assertTrue(locked.get() instanceof SecurityAccessDeniedException, String.valueOf(locked.get()));
        assertEquals(ByteCollection.parse("02 EE"), idle.getValue());
    }

    @Test
    void confirmedDtcsAreReadByStatusMask() throws Exception {
        // The report type decides the output: a list of DTC wrappers here, and a count in an
        // IntegerVariable below.
        ListVariable<DtcWrapper> dtcs = new ListVariable<>(DtcWrapper.class);
        BinderPlatform.run(app -> BinderGGDS004Comms.readDTCInformation(app, LOG, "REPORTDTCBYSTATUSMASK",
                new ByteFieldVariable("08"), null, null, null, pcm(app), dtcs, false));
        // confirmed (bit 3): P0301 (status 2F) only, P0420 has status 24
        assertEquals(1, dtcs.getValue().size());
        assertEquals(0x0301, dtcs.getValue().get(0).getDtcObject().getNumber());

        IntegerVariable count = new IntegerVariable();
        BinderPlatform.run(app -> BinderGGDS004Comms.readDTCInformation(app, LOG, "REPORTNUMBEROFDTCBYSTATUSMASK",
                new ByteFieldVariable("24"), null, null, null, pcm(app), count, false));
        // pending (bit 2) or failed since last clear (bit 5): P0301 and P0420, count bytes 00 02 high byte first
        assertEquals(2L, count.getValue());
    }

    @Test
    void routineStartGivesItsStatusParameter() throws Exception {
        ParamResponseReference started = new ParamResponseReference();
        // Routine 514 is 0x0202, given in the MDX's decimal numbering; it is started with no input
        // parameters, and the keyed response goes into started.
        BinderPlatform.run(app -> BinderGGDS004Comms.routineControl(app, pcm(app),
                "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='514']", new ArrayList<>(), "START", started));
        KeyedDataResponse<RoutineParam, RoutineParamValue> response = started.getValue();
        // The keys are copied into a list so the first one, the routine's status parameter, can be
        // taken.
        List<RoutineParam> params = new ArrayList<>(response.getDataKeys());
        // the self test passed
        assertEquals(ByteCollection.parse("00"), response.getData(params.get(0)).getEncodedValue());
    }

    @Test
    void unknownChannelProtocolNameIsRefused() throws Exception {
        // The binder's exception comes out of run as it was thrown, since run rethrows whatever
        // the job threw.
        FordEtisRuntimeException refused = assertThrows(FordEtisRuntimeException.class, () -> BinderPlatform.run(
                app -> BinderComms.getCommsChannelByParams(app, "7E0", "7E8", "UDS", "HS-CAN", "SAE_J1962", 500000, 0L)));
        // The fourth argument is checked as a protocol name: "HSCAN" passes in the raw request
        // test, while "HS-CAN" is refused with exactly this message.
        assertEquals("Invalid protocol name: HS-CAN", refused.getMessage());
    }
}
