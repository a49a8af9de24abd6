/*
 * Starts the program's framework once for the class, gets a vehicle connection provider through
 * the command invoker, and runs the comms jobs against the simulated vehicle. The framework,
 * provider and home directory are static and set in start, which JUnit runs before every test;
 * stop closes the connection and then shuts the framework down. Helpers build the HS-CAN
 * interface, the node description from the MDX and ODX files, and a DID read, which the session,
 * factory, raw CAN, timing and battery tests reuse. Each test closes any session or factory it
 * opens.
 */
package com.melbevan.etis.runtime.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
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
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.givis.GivisNetworkInterfaceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleCANServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleTesterPresentImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.b420.B420ServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.jmc_ggds004.JMC_GGDS004_ServiceFactoryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.fdrs.core.odx.decoder.OdxDecoder;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.measure.Quantity;
import javax.measure.quantity.ElectricPotential;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

import si.uom.SI;

/**
 * The comms core jobs, run from the started program against the simulated vehicle (PCM at 7E0/7E8).
 */
class CommsJobsTest {

    /**
     * The XPath picks the HS-CAN physical and link layer in the MDX. It identifies the node's
     * layer and is also used to build the node's network interface.
     */
    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    /**
     * Written only in start and read by every test and by stop.
     */
    private static Framework framework;
    private static DeviceConnectionProvider provider;
    private static File home;

    @BeforeAll
    static void start() throws Exception {
        // Home comes from a system property and falls back to the working directory; all test
        // resource paths below are resolved against it.
        home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        CommandInvoker invoker = ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class);
        // The provider returned here is the device connection that every session, factory and
        // monitor in this class uses.
        provider = invoker.invoke(new GetVehicleConnection(null, DeviceConnection.class, false));
    }

    @AfterAll
    static void stop() throws Exception {
        // frees the simulated device for the next test class in this JVM
        service(CommandInvoker.class).invoke(new CloseVehicleConnection(true));
        // waitForStop takes milliseconds, so shutdown waits at most ten seconds.
        framework.stop();
        framework.waitForStop(10000);
    }

    private static <T> T service(Class<T> type) throws Exception {
        return ServiceManagerFactory.getInstance().getServiceManager().getService(type);
    }

    /**
     * Builds the HS-CAN interface by name, CAN protocol, 500000 bit/s, the J1962 connector and
     * signal pins 6 and 14.
     */
    private static NetworkInterface hsCan() throws NetworkInterfaceFactoryException {
        return GivisNetworkInterfaceFactoryImpl.getInstance().newNetworkInterface("HS-CAN", "CAN", 500000,
                DataLinkConnectorName.SAE_J1962.getDlcNameStd(), "6,14");
    }

    /**
     * The PCM node: the UDS tests' MDX (src/test/resources/uds/pcm.mdx) and this package's
     * ReadDataByIdentifier ODX, over the MDX's HS-CAN interface.
     */
    private static NodeCommunicationInfo pcm(Protocol protocol) throws Exception {
        // Both files are resolved under home, not the working directory.
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        URI odx = new File(home, "src/test/resources/comms/rdbi.odx").toURI();
        // The node is addressed physically, and its interface is built from the same MDX and layer
        // XPath, so the node and its network agree.
        return new NodeCommunicationInfo(protocol, mdx, odx, AddressingScheme.PHYSICAL, PLL,
                MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL));
    }

    /**
     * Reads one DID through the node's ReadDataByIdentifier and gives its first sub field decoded.
     */
    private static <T> T readDid(ServiceFactory node, int number, Class<T> type) throws Exception {
        // The DID is resolved by number from the node's own MDX, so the number must be defined
        // there.
        Did did = node.getMdxResolver().resolveByNumber(Did.class, number);
        TransactionResult<KeyedDataResponse<Did, DidValue>> result = node.getService(ReadDataByIdentifier.class).request(did);
        // The result's text is the failure message, so a negative response shows what came back.
        assertTrue(result.hasPositiveResponse(), result.toString());
        DidValue value = result.getPositiveResponses().get(0).getData(did);
        // Only the first positive response and the DID's first sub field are decoded, in the type
        // the caller asks for.
        return value.getSubFieldValue(did.getFirstSubField()).getDecodedValue(type);
    }

    @Test
    void sessionNodeReadsTheVinThroughGgds004() throws Exception {
        Comms comms = service(Comms.class);
        CommsSetup setup = comms.createSetup(provider);
        setup.addNode(pcm(Protocol.GGDS_004));
        CommsSession session = comms.startSession(setup);
        try {
            // Nodes are looked up by the PCM's request address 0x7E0.
            Node node = session.getNode(0x7E0);
            assertEquals(Protocol.GGDS_004, node.getProtocol());
            // the PCM has no sub nodes: the sub-node lookups give null
            assertNull(session.getNode(0x7E0, (byte) 1));
            assertNull(session.getNode(node.getNetworkInterface(), 0x7E0, (byte) 1));
            assertNull(session.getNode(node.getNetworkInterface().getName(), 0x7E0, (byte) 1));
            // The session's node is also a ServiceFactory, which is why the cast works for the DID
            // read.
            assertEquals("1FMCU0F70KUA12345", readDid((ServiceFactory) node, 0xF190, String.class));
        } finally {
            session.close();
        }
    }

    @Test
    void setupRefusesADuplicateNodeAndASessionGetsItsFunctionalNode() throws Exception {
        Comms comms = service(Comms.class);
        CommsSetup setup = comms.createSetup(provider);
        // A setup without any node cannot start a session.
        assertThrows(IllegalArgumentException.class, () -> comms.startSession(setup));
        setup.addNode(pcm(Protocol.GGDS_004));
        // the same physical address on the same network
        assertThrows(IllegalArgumentException.class, () -> setup.addNode(pcm(Protocol.GGDS_004)));
        // Functional addressing must be switched on for the session to create the functional node
        // checked below.
        setup.setFunctionlAddressingSupported(true);
        CommsSession session = comms.startSession(setup);
        try {
            // With null as the first argument the lookup still finds the one physical node.
            assertEquals(1, session.getNodes(null, AddressingScheme.PHYSICAL).size());
            // one functional node at the PCM's functional address 0x7DF
            List<Node> functional = session.getFunctionalNodes(0x7DF);
            assertEquals(1, functional.size());
            // a functional request is answered by the PCM from its response address
            assertEquals("1FMCU0F70KUA12345", readDid((ServiceFactory) functional.get(0), 0xF190, String.class));
        } finally {
            session.close();
        }
    }

    @Test
    void b420AndJmcBuildersEachRunAService() throws Exception {
        // The two arrays are parallel: protocol i must produce a factory of class i.
        Protocol[] protocols = {Protocol.FSUDS20061, Protocol.JMC_GGDS_004};
        Class<?>[] factories = {B420ServiceFactoryImpl.class, JMC_GGDS004_ServiceFactoryImpl.class};
        for (int i = 0; i < protocols.length; i++) {
            // The factory is built straight from the plugin, outside any session, so it must be
            // closed here in finally.
            ServiceFactory factory = CoreCommsPlugin.getServiceFactory(pcm(protocols[i]), provider);
            try {
                assertInstanceOf(factories[i], factory);
                // engine speed DD02 = 0x0BB8 in the table
                assertEquals(3000L, readDid(factory, 0xDD02, Long.class), protocols[i].toString());
            } finally {
                factory.close();
            }
        }
    }

    @Test
    void givisFactoryBuildsAnInterfaceAndRefusesAnUnknownProtocol() throws Exception {
        NetworkInterface ni = hsCan();
        assertEquals(PhysicalProtocol.ISO_11898_2, ni.getProtocol());
        assertEquals(500000, ni.getDataRate());
        assertEquals(DataLinkConnectorName.SAE_J1962, ni.getDLCName());
        // the two signal pins given, plus the connector's power and ground
        assertEquals(4, ni.getPins().length);
        // FLEXRAY is not a protocol this factory knows, so it throws instead of building an
        // interface.
        assertThrows(NetworkInterfaceFactoryException.class, () -> GivisNetworkInterfaceFactoryImpl.getInstance()
                .newNetworkInterface("HS-CAN", "FLEXRAY", 500000, DataLinkConnectorName.SAE_J1962.getDlcNameStd(), "6,14"));
    }

    @Test
    void rawCanRequestGetsTheEcuAnswerAndTesterPresentStartsAndStops() throws Exception {
        // The factory sends on 0x7E0 and listens for answers on 0x7E8.
        SimpleServiceFactoryImpl factory = new SimpleServiceFactoryImpl(Protocol.UDS, provider, hsCan(), 0x7E0L, 0x7E8L);
        try {
            SimpleCANServiceImpl service = new SimpleCANServiceImpl();
            service.setServiceFactory(factory);
            // One response is expected, so the request ends after the first answer.
            service.setMultipleResponsesExpected(false);
            // The payload starts with four bytes holding the CAN id 0x7E0, followed by the UDS
            // read 22 F1 90.
            TransactionResult<SimpleDataResponse<ByteCollection>> result = service.executeRequest(ByteCollection.parse("00 00 07 E0 22 F1 90"));
            assertEquals(1, result.getPositiveResponses().size());
            ByteCollection answer = result.getPositiveResponses().get(0).getRawData();
            // the raw answer carries the response CAN id, the positive response id and the VIN of the table
            assertEquals("000007E862F190", answer.toString(true, null, null, null).substring(0, 14));
            // Seven bytes are skipped, namely the four id bytes, 62 and F1 90, leaving the 17
            // ASCII characters of the VIN; the 14 hex characters checked above are those same
            // seven bytes.
            assertEquals("1FMCU0F70KUA12345", new String(answer.toArray(), 7, answer.getSize() - 7, StandardCharsets.US_ASCII));

            SimpleTesterPresentImpl testerPresent = new SimpleTesterPresentImpl();
            testerPresent.setServiceFactory(factory);
            // Tester present repeats every 100 ms, so the 300 ms sleep lets it run for about three
            // periods before it is stopped.
            testerPresent.start(true, new Time(100, TimeUnit.MILLISECONDS));
            assertTrue(testerPresent.isStarted());
            Thread.sleep(300);
            testerPresent.stop();
            assertFalse(testerPresent.isStarted());
        } finally {
            factory.close();
        }

        // the same read sent functionally (7DF) keeps the PCM's answer, which comes from its own id 7E8
        SimpleServiceFactoryImpl functional = new SimpleServiceFactoryImpl(Protocol.UDS, provider, AddressingScheme.FUNCTIONAL, hsCan(), 0x7DFL, 0x7E8L);
        try {
            SimpleCANServiceImpl broadcast = new SimpleCANServiceImpl();
            broadcast.setServiceFactory(functional);
            TransactionResult<SimpleDataResponse<ByteCollection>> heard = broadcast.executeRequest(ByteCollection.parse("00 00 07 DF 22 F1 90"));
            // A functional request may draw several answers, so it is enough that one of them
            // comes from 0x7E8 with the positive response.
            assertTrue(heard.getPositiveResponses().stream().anyMatch(r -> r.getRawData().toString(true, null, null, null).startsWith("000007E862F190")));
        } finally {
            functional.close();
        }
    }

    @Test
    void aChannelRebuiltWithoutFdCarriesNoFdTransmitFlags() throws Exception {
        SimpleServiceFactoryImpl factory = new SimpleServiceFactoryImpl(Protocol.UDS, provider, hsCan(), 0x7E0L, 0x7E8L);
        try {
            factory.setComParameter("FD_DATA_RATE", 2000000L);
            // the simulated device has no FD protocol: the FD channel's requirements are built, then its connect fails
            assertThrows(J2534Exception.class, factory::getVciChannel);
            // a zero rate turns FD off and closes the channel, so the next one is built without FD
            factory.setComParameter("FD_DATA_RATE", 0L);
            // The flags are read from the channel built after the zero rate, through its
            // multiplexer's transmit flags.
            FlagSet<TxFlags> flags = factory.getVciChannel().getMultiplexer().getMessageTxFlags();
            assertFalse(flags.contains(TxFlags.FD_CAN_FORMAT) || flags.contains(TxFlags.FD_CAN_BRS), flags.toString());
        } finally {
            factory.close();
        }
    }

    @Test
    void batteryMonitorReportsTheDeviceVoltage() throws Exception {
        Comms comms = service(Comms.class);
        BatteryStatusMonitor monitor = comms.getBatteryStatusMonitor(provider);
        assertNotNull(monitor);
        CompletableFuture<Quantity<ElectricPotential>> voltage = new CompletableFuture<>();
        // A value completes the future, and a VCI error completes it exceptionally, so get fails
        // at once with the error instead of waiting out its timeout.
        monitor.addBatteryStatusListener(new BatteryStatusListener() {
            @Override
            public void batteryVoltage(BatteryStatusMonitor batteryService, Quantity<ElectricPotential> batteryVoltage) {
                voltage.complete(batteryVoltage);
            }

            @Override
            public void vciCommsError(BatteryStatusMonitor batteryService, ErrorCode error, String errorDetails) {
                voltage.completeExceptionally(new IllegalStateException(error + " " + errorDetails));
            }

            // Closing the monitor needs no action in this test.
            @Override
            public void onClose(BatteryStatusMonitor batteryStatusMonitor) {
            }
        });
        // Requests one reading; the value arrives through the listener, and get waits up to ten
        // seconds for it.
        monitor.doVoltageRead();
        double volts = voltage.get(10, TimeUnit.SECONDS).to(SI.VOLT).getValue().doubleValue();
        // the simulated device gives 12.6 V with at most 20 mV of ripple
        assertEquals(12.6, volts, 0.021);
    }

    @Test
    void aBooleanTimingFlagTakesTheGreaterOfItsOdxValues() throws Exception {
        // SPR: the service's own property says true, the ODX's global property false
        OdxService service = new Odx(OdxDecoder.decode(new ByteArrayInputStream(("<odx><property name='spr' value='false'/>"
                + "<service number='1'><property name='spr' value='true'/></service></odx>").getBytes(StandardCharsets.UTF_8)))).getService(1);
        // The result is TRUE, the greater of the two values, even though the global value is
        // false.
        assertEquals(Boolean.TRUE, TimingParameter.SPR.getValueFrom(null, null, service));
    }
}
