/*
 * Starts the program, takes the CommandInvoker service and opens a vehicle connection through it,
 * then runs diagnostic services against the PCM described by MDX and ODX files under the program
 * home. The first test opens one ServiceFactory per protocol on that connection and reads
 * identifiers through each. The second starts a comms session on it and drives the tester
 * services, then the DiagCom services, which reach the session through an OSGi registration. The
 * pcm and kline helpers build the node descriptions the tests use, and stop closes the vehicle
 * connection before the framework stops.
 */
package com.melbevan.etis.runtime.uds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s10.DiagnosticSessionControlDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s11.EcuResetDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s85.ControlDtcSettingDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Comms;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSetup;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.RequestOutOfRangeException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByPID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDataByIdentifier;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.ControlDTCSettingsService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.DiagnosticSessionControlService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.EcuResetService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.TesterPresentService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterServiceFactory;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.util.VehicleTesterServiceFactoryRegistry;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import java.io.File;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;

/**
 * 019's protocol stacks run from the started program against the simulated PCM: a GDS and an
 * ISO service each on its factory, a VIDC read, and the four tester services of the
 * VehicleTesterServiceFactory over a comms session. The ISO service runs on the PCM's K-line.
 */
class ProtocolStacksTest {

    /**
     * XPath to the CAN layer in pcm.mdx. It names the layer on the node and also selects the
     * network interface built from the same MDX.
     */
    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    /**
     * Shared state set in start and used by both tests and by the teardown.
     */
    private static Framework framework;
    private static CommandInvoker invoker;
    private static DeviceConnectionProvider provider;
    private static File home;

    @BeforeAll
    static void start() throws Exception {
        // The program home comes from melbevan.home and is made absolute; the MDX and ODX
        // resources are resolved under it.
        home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        // The connection is obtained by running GetVehicleConnection through the invoker. Every
        // factory and session in the tests is built on this provider.
        provider = (DeviceConnectionProvider) invoker.invoke(new GetVehicleConnection(new TrackedRequester("stacks-test"),
                DeviceConnection.class, false));
    }

    @AfterAll
    static void stop() throws Exception {
        // Teardown is skipped when the framework never started.
        if (framework != null) {
            // The vehicle connection is closed through the invoker while the framework, which
            // provides the invoker, is still running.
            invoker.invoke(new CloseVehicleConnection(true));
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    /** The PCM node of the protocol, with src/test/resources/uds/pcm.mdx and the named ODX there. */
    private static NodeCommunicationInfo pcm(Protocol protocol, String odx) throws Exception {
        // Builds the PCM node for the given protocol from pcm.mdx and the named ODX under the
        // program home, with physical addressing on the CAN layer.
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        return new NodeCommunicationInfo(protocol, mdx, new File(home, "src/test/resources/uds/" + odx).toURI(),
                AddressingScheme.PHYSICAL, PLL, MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL));
    }

    /** The PCM on its K-line: src/test/resources/uds/pcm-kline.mdx and iso.odx. */
    private static NodeCommunicationInfo kline() throws Exception {
        // Like pcm, but reads pcm-kline.mdx and the K-line layer, and always uses the ISO protocol
        // with iso.odx.
        URI mdx = new File(home, "src/test/resources/uds/pcm-kline.mdx").toURI();
        String pll = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_iso_k']";
        return new NodeCommunicationInfo(Protocol.ISO, mdx, new File(home, "src/test/resources/uds/iso.odx").toURI(),
                AddressingScheme.PHYSICAL, pll, MdxNetworkInterfaceUtil.newNetworkInterface(mdx, pll));
    }

    @Test
    void gdsIsoAndVidcServicesOnTheirFactories() throws Exception {
        // Each protocol gets its own factory over the same provider. Each factory is closed in
        // finally before the next one opens, so a failed assertion still releases it.
        ServiceFactory gds = CoreCommsPlugin.getServiceFactory(pcm(Protocol.GDS_2003_0, "gds.odx"), provider);
        try {
            // DID 0xF190 is resolved by number through the factory's MDX resolver before the
            // request. The response's encoded bytes become a String in the platform default
            // charset.
            Did vin = gds.getMdxResolver().resolveByNumber(Did.class, 0xF190);
            assertEquals("1FMCU0F70KUA12345", new String(gds.getService(ReadDataByCommonId.class).request(vin)
                    .getPositiveResponses().get(0).getData().getEncodedValue().toArray()));
        } finally {
            gds.close();
        }
        // The ISO (KWP) service runs on the PCM's K-line: an ISO 14230 frame on a J2534 ISO9141 channel.
        ServiceFactory iso = CoreCommsPlugin.getServiceFactory(kline(), provider);
        try {
            ParameterAccessByPID byPid = iso.getService(ParameterAccessByPID.class);
            Did engineSpeed = iso.getMdxResolver().resolveByNumber(Did.class, 0xDD02);
            // The read must succeed with exactly the two encoded bytes 0x0B 0xB8.
            TransactionResult<SimpleDataResponse<DidValue>> read = byPid.request(engineSpeed);
            assertArrayEquals(new byte[] {0x0B, (byte) 0xB8},
                    read.getPositiveResponses().get(0).getData().getEncodedValue().toArray());
            // DID DD03 is in the MDX but not in the PCM: NRC 0x31
            TransactionResult<SimpleDataResponse<DidValue>> missing =
                    byPid.request(iso.getMdxResolver().resolveByNumber(Did.class, 0xDD03));
            assertFalse(missing.hasPositiveResponse());
            // The negative response is cast to NegativeResponseImpl to reach its mapped exception;
            // the cast fails if another implementation comes back.
            assertInstanceOf(RequestOutOfRangeException.class,
                    ((NegativeResponseImpl) missing.getNegativeResponses().get(0)).getEquivalentException());
        } finally {
            iso.close();
        }
        ServiceFactory vidc = CoreCommsPlugin.getServiceFactory(pcm(Protocol.VEHICLEID, "uds.odx"), provider);
        try {
            Did vin = vidc.getMdxResolver().resolveByNumber(Did.class, 0xF190);
            // Unlike the GDS read, this response's getData takes the DID to select the value.
            assertEquals("1FMCU0F70KUA12345", new String(vidc.getService(ReadDataByIdentifier.class).request(vin)
                    .getPositiveResponses().get(0).getData(vin).getEncodedValue().toArray()));
        } finally {
            vidc.close();
        }
    }

    @Test
    void theFourTesterServicesOverACommsSession() throws Exception {
        // Comms comes from the service manager rather than from the bundle context.
        Comms comms = ServiceManagerFactory.getInstance().getServiceManager().getService(Comms.class);
        CommsSetup setup = comms.createSetup(provider);
        // One node is added before the session starts; all the services below run on that session.
        setup.addNode(pcm(Protocol.GGDS_004, "uds.odx"));
        CommsSession session = comms.startSession(setup);
        try {
            VehicleTesterServiceFactory testers = VehicleTesterServiceFactoryRegistry.getVehicleTesterServiceFactory();
            // The requests run in this order: extended session, then DTC setting off, then tester
            // present, then reset last.
            assertTrue(testers.getVehicleService(session, DiagnosticSessionControlService.class)
                    .request(DiagnosticSessionControlService.DiagnosticSession.EXTENDED).isSuccessful());
            assertTrue(testers.getVehicleService(session, ControlDTCSettingsService.class)
                    .request(ControlDTCSettingsService.ControlDTCSettingSubFunction.OFF).isSuccessful());
            TesterPresentService testerPresent = testers.getVehicleService(session, TesterPresentService.class);
            // Started with a 100 ms period. The 300 ms sleep lets about three periods pass before
            // stop, and isStarted must follow each change.
            testerPresent.start(new Time(100, TimeUnit.MILLISECONDS));
            assertTrue(testerPresent.isStarted());
            Thread.sleep(300);
            testerPresent.stop();
            assertFalse(testerPresent.isStarted());
            assertTrue(testers.getVehicleService(session, EcuResetService.class)
                    .request(EcuResetService.EcuResetMode.HARD_START).isSuccessful());
            // the DiagCom services on the "Functional" channel run them on the platform's comms session
            ServiceRegistration<CommsSession> registration = framework.getBundleContext().registerService(CommsSession.class, session, null);
            try {
                ResultVariable result = new ResultVariable();
                // Each DiagCom service gets the "Functional" reference, the invoker, one named
                // parameter holding a single hex-parsed byte, and a fresh ResultVariable whose
                // state must come back POSITIVE.
                new DiagnosticSessionControlDiagService(new ServiceFactoryReference("Functional"), invoker).execute(false, false,
                        new RequestParameters(new RequestParameter("SESSION", new ByteFieldVariable(ByteCollection.parse("83")))),
                        null, result);
                assertEquals(ResultState.POSITIVE, result.getValue().getResultState());
                ResultVariable resetResult = new ResultVariable();
                new EcuResetDiagService(new ServiceFactoryReference("Functional"), invoker).execute(false, false,
                        new RequestParameters(new RequestParameter("RESET", new ByteFieldVariable(ByteCollection.parse("81")))),
                        null, resetResult);
                assertEquals(ResultState.POSITIVE, resetResult.getValue().getResultState());
                ResultVariable dtcSettingResult = new ResultVariable();
                new ControlDtcSettingDiagService(new ServiceFactoryReference("Functional"), invoker).execute(false, false,
                        new RequestParameters(new RequestParameter("DTC_SETTING", new ByteFieldVariable(ByteCollection.parse("82")))),
                        null, dtcSettingResult);
                assertEquals(ResultState.POSITIVE, dtcSettingResult.getValue().getResultState());
            } finally {
                registration.unregister();
            }
        } finally {
            // The session is closed even when an assertion above fails.
            session.close();
        }
    }
}
