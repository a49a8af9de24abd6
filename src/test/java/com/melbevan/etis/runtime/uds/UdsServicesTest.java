package com.melbevan.etis.runtime.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.SubFunctionNotSupportedException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service.VehicleTesterServiceFactoryImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.util.VehicleTesterServiceFactoryRegistry;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * UDS services (024 on 025's API) run from the started program against the simulated PCM
 * (stubs/.../j2534/vehicle.txt), with the MDX and ODX under src/test/resources/uds, through the
 * GGDS004 builder as a node of the program is opened; plus the protocol builders and the tester
 * service factory that the start registers.
 */
class UdsServicesTest {

    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    private static Framework framework;
    private static ServiceFactory factory;

    @BeforeAll
    static void start() throws Exception {
        File home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        CommandInvoker invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        Object connection = invoker.invoke(new GetVehicleConnection(new TrackedRequester("uds-test"), DeviceConnection.class, false));
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        URI odx = new File(home, "src/test/resources/uds/uds.odx").toURI();
        NodeCommunicationInfo node = new NodeCommunicationInfo(Protocol.GGDS_004, mdx, odx, AddressingScheme.PHYSICAL, PLL,
                MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL));
        factory = CoreCommsPlugin.getServiceFactory(node,
                (com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider) connection);
    }

    @AfterAll
    static void stop() throws Exception {
        if (factory != null) {
            factory.close();
        }
        if (framework != null) {
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    @Test
    void sessionAndDtcSettingControl() throws Exception {
        TransactionResult<SimpleDataResponse<ByteCollection>> session = factory.getService(DiagnosticSessionControl.class).request((short) 3);
        assertTrue(session.hasPositiveResponse());
        // P2 50 ms and P2* 5000 ms, as the ECU reports them
        assertEquals(ByteCollection.parse("00 32 01 F4"), session.getPositiveResponses().get(0).getData());

        TransactionResult<SimpleDataResponse<Byte>> dtcSetting = factory.getService(ControlDTCSetting.class).request((byte) 2);
        assertEquals(Byte.valueOf((byte) 2), dtcSetting.getPositiveResponses().get(0).getData());
    }

    @Test
    void negativeResponseMapsToItsIso14229Exception() throws Exception {
        // session 0x05 is not one the ECU has: NRC 0x12
        TransactionResult<SimpleDataResponse<ByteCollection>> result = factory.getService(DiagnosticSessionControl.class).request((short) 5);
        assertFalse(result.hasPositiveResponse());
        NegativeResponseImpl negative = (NegativeResponseImpl) result.getNegativeResponses().get(0);
        assertInstanceOf(SubFunctionNotSupportedException.class, negative.getEquivalentException());
        assertEquals(0x12, negative.getEquivalentException().getCode());
    }

    @Test
    void protocolBuildersAndTesterFactoryAreRegistered() throws Exception {
        BundleContext context = framework.getBundleContext();
        Set<String> protocols = new HashSet<>();
        for (ServiceReference<ServiceFactoryBuilder> ref : context.getServiceReferences(ServiceFactoryBuilder.class, null)) {
            for (String p : ((String) ref.getProperty("service.factory.builder.protocol")).split(",")) {
                protocols.add(p.trim());
            }
        }
        assertTrue(protocols.containsAll(Set.of("ISO15031", "SAE_J1979", "GDS2001.0", "GDS2003.0", "ISO", "VEHICLEID")), protocols.toString());
        assertNotNull(VehicleTesterServiceFactoryRegistry.getSingleton());
        assertInstanceOf(VehicleTesterServiceFactoryImpl.class, VehicleTesterServiceFactoryRegistry.getVehicleTesterServiceFactory());
    }
}
