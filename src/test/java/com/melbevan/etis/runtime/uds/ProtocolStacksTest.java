package com.melbevan.etis.runtime.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess.ParameterAccessByPIDImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByPID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDataByIdentifier;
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
import org.osgi.framework.launch.Framework;

/**
 * 019's protocol stacks run from the started program against the simulated PCM: a GDS and an
 * ISO service each on its factory, a VIDC read, and the four tester services of the
 * VehicleTesterServiceFactory over a comms session.
 */
class ProtocolStacksTest {

    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    private static Framework framework;
    private static CommandInvoker invoker;
    private static DeviceConnectionProvider provider;
    private static File home;

    @BeforeAll
    static void start() throws Exception {
        home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        provider = (DeviceConnectionProvider) invoker.invoke(new GetVehicleConnection(new TrackedRequester("stacks-test"),
                DeviceConnection.class, false));
    }

    @AfterAll
    static void stop() throws Exception {
        if (framework != null) {
            invoker.invoke(new CloseVehicleConnection(true));
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    /** The PCM node of the protocol, with src/test/resources/uds/pcm.mdx and the named ODX there. */
    private static NodeCommunicationInfo pcm(Protocol protocol, String odx) throws Exception {
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        return new NodeCommunicationInfo(protocol, mdx, new File(home, "src/test/resources/uds/" + odx).toURI(),
                AddressingScheme.PHYSICAL, PLL, MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL));
    }

    @Test
    void gdsIsoAndVidcServicesOnTheirFactories() throws Exception {
        ServiceFactory gds = CoreCommsPlugin.getServiceFactory(pcm(Protocol.GDS_2003_0, "gds.odx"), provider);
        try {
            Did vin = gds.getMdxResolver().resolveByNumber(Did.class, 0xF190);
            assertEquals("1FMCU0F70KUA12345", new String(gds.getService(ReadDataByCommonId.class).request(vin)
                    .getPositiveResponses().get(0).getData().getEncodedValue().toArray()));
        } finally {
            gds.close();
        }
        // The ISO (KWP) service is made on its factory; its request reaches the PCM, but an ISO factory
        // waits for a reply from the ECU's own address (7E0) and the CAN PCM answers from 7E8, so
        // the answer is discarded (the simulated device has no K-line).
        ServiceFactory iso = CoreCommsPlugin.getServiceFactory(pcm(Protocol.ISO, "iso.odx"), provider);
        try {
            assertInstanceOf(ParameterAccessByPIDImpl.class, iso.getService(ParameterAccessByPID.class));
            assertEquals(Long.valueOf(0x7E0), iso.getResponseAddresses()[0]);
        } finally {
            iso.close();
        }
        ServiceFactory vidc = CoreCommsPlugin.getServiceFactory(pcm(Protocol.VEHICLEID, "uds.odx"), provider);
        try {
            Did vin = vidc.getMdxResolver().resolveByNumber(Did.class, 0xF190);
            assertEquals("1FMCU0F70KUA12345", new String(vidc.getService(ReadDataByIdentifier.class).request(vin)
                    .getPositiveResponses().get(0).getData(vin).getEncodedValue().toArray()));
        } finally {
            vidc.close();
        }
    }

    @Test
    void theFourTesterServicesOverACommsSession() throws Exception {
        Comms comms = ServiceManagerFactory.getInstance().getServiceManager().getService(Comms.class);
        CommsSetup setup = comms.createSetup(provider);
        setup.addNode(pcm(Protocol.GGDS_004, "uds.odx"));
        CommsSession session = comms.startSession(setup);
        try {
            VehicleTesterServiceFactory testers = VehicleTesterServiceFactoryRegistry.getVehicleTesterServiceFactory();
            assertTrue(testers.getVehicleService(session, DiagnosticSessionControlService.class)
                    .request(DiagnosticSessionControlService.DiagnosticSession.EXTENDED).isSuccessful());
            assertTrue(testers.getVehicleService(session, ControlDTCSettingsService.class)
                    .request(ControlDTCSettingsService.ControlDTCSettingSubFunction.OFF).isSuccessful());
            TesterPresentService testerPresent = testers.getVehicleService(session, TesterPresentService.class);
            testerPresent.start(new Time(100, TimeUnit.MILLISECONDS));
            assertTrue(testerPresent.isStarted());
            Thread.sleep(300);
            testerPresent.stop();
            assertFalse(testerPresent.isStarted());
            assertTrue(testers.getVehicleService(session, EcuResetService.class)
                    .request(EcuResetService.EcuResetMode.HARD_START).isSuccessful());
        } finally {
            session.close();
        }
    }
}
