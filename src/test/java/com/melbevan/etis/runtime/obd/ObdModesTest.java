/*
 * Starts the launched program once for the class, gets a device connection through the command
 * invoker, and builds one ISO15031 service factory from the MDX and ODX under the test resources
 * plus the network interface found at the PLL path. Every test takes a mode's request service from
 * that shared factory, resolves DIDs by number through its MDX resolver, and compares the first
 * positive response's encoded bytes, lists or flags with fixed values. Teardown releases the
 * factory first, then the vehicle connection, then the framework, which is the reverse of setup.
 */
package com.melbevan.etis.runtime.obd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestCurrentPowertrainData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestLastCycleEmDTCs;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestOnboardTestResults;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestPermanentEmDTCs;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestPowertrainFreezeFrameData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestVehicleInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.FreezeFramePID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportedPidKeyProvider;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * OBD modes (026 on 019's iso15031 API) run from the started program against the simulated PCM
 * (stubs/.../j2534/vehicle.txt), with the MDX and ODX under src/test/resources/obd, through the
 * ISO15031 builder the start registers.
 */
class ObdModesTest {

    /**
     * XPath to the physical-and-link-layer element chosen by its ID; it goes both into
     * NodeCommunicationInfo and into building the network interface, so both must name the same
     * element.
     */
    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    /**
     * Assigned once in start and read by stop and by every test, so all tests share one framework,
     * invoker and factory.
     */
    private static Framework framework;
    private static CommandInvoker invoker;
    private static ServiceFactory factory;

    @BeforeAll
    static void start() throws Exception {
        // The home folder comes from the melbevan.home property, defaulting to the working folder,
        // and is made absolute so the resource paths below resolve the same way from any folder.
        File home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        // Nothing waits for the invoker here, so it must already be registered when Launcher.start
        // returns.
        invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        // The result is cast to DeviceConnectionProvider when the factory is built, so the object
        // returned for DeviceConnection must also implement that type.
        Object connection = invoker.invoke(new GetVehicleConnection(new TrackedRequester("obd-test"), DeviceConnection.class, false));
        URI mdx = new File(home, "src/test/resources/obd/pcm-obd.mdx").toURI();
        URI odx = new File(home, "src/test/resources/obd/obd.odx").toURI();
        // The same mdx URI feeds both the communication info and the network interface lookup.
        factory = CoreCommsPlugin.getServiceFactory(new NodeCommunicationInfo(Protocol.ISO15031, mdx, odx, AddressingScheme.PHYSICAL,
                PLL, MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL)), (DeviceConnectionProvider) connection);
    }

    @AfterAll
    static void stop() throws Exception {
        // Each part is guarded by a null check, so a start that failed part way still stops
        // whatever was created.
        if (factory != null) {
            factory.close();
        }
        if (framework != null) {
            // The connection is closed through the invoker, which lives inside the framework, so
            // this must happen before framework.stop.
            invoker.invoke(new CloseVehicleConnection(true));
            framework.stop();
            // Waits at most 10000 ms for the framework to finish stopping.
            framework.waitForStop(10000);
        }
    }

    /**
     * Resolves a Did by its number through the shared factory's MDX resolver; it fails if start
     * did not set the factory.
     */
    private static Did did(int number) throws Exception {
        return factory.getMdxResolver().resolveByNumber(Did.class, number);
    }

    @Test
    void currentDataAndFreezeFrame() throws Exception {
        RequestCurrentPowertrainData mode01 = factory.getService(RequestCurrentPowertrainData.class);
        Did rpm = did(0x0C);
        // Takes the first positive response, picks out the data for the same Did object, and
        // compares its encoded bytes.
        assertEquals(ByteCollection.parse("0B B8"), mode01.request(rpm).getPositiveResponses().get(0).getData(rpm).getEncodedValue());
        // the supported-PID bitmaps are not read through mode 01 (026 says so): it throws
        assertThrows(RuntimeException.class, () -> mode01.requestSupport((short) 0));

        RequestPowertrainFreezeFrameData mode02 = factory.getService(RequestPowertrainFreezeFrameData.class);
        // Wraps the Did as a freeze-frame PID for frame 0; the same object is later used as the
        // key to read the response data.
        FreezeFramePID frozenRpm = mode02.newFreezeFramePID(rpm, (byte) 0);
        assertEquals(ByteCollection.parse("1A 2C"), mode02.requestVariableSizePIDs(frozenRpm).getPositiveResponses().get(0)
                .getData(frozenRpm).getEncodedValue());
        // the supported-PID answer keys its data as the ODX stores it, and reads that key back
        SupportedPidKeyProvider keys = new SupportedPidKeyProvider(frozenRpm);
        // getRawKey turns the PID into its string key, and getRichKey must map that string back to
        // the identical object, not just an equal one.
        assertEquals("pid.0C00", keys.getRawKey(frozenRpm));
        assertSame(frozenRpm, keys.getRichKey("pid.0C00"));
    }

    @Test
    void testResultsControlAndVehicleInfo() throws Exception {
        OnboardTestResult monitor = factory.getService(RequestOnboardTestResults.class).request(did(0xF601))
                .getPositiveResponses().get(0).getData();
        assertEquals(1, monitor.getOnboardTestDataList().size());

        // TID 01 is the one on-board test the ECU runs
        RequestControl mode08 = factory.getService(RequestControl.class);
        // The supported-test list is read from the first positive response by the same short 0
        // that was requested.
        List<Short> tests = mode08.requestSupported((short) 0).getPositiveResponses().get(0).getData((short) 0);
        assertEquals(List.of((short) 1), tests);
        // The routine for TID 1 is looked up on the same service and run with an empty parameter
        // map.
        assertTrue(mode08.request(mode08.getRoutineByTid((short) 1), new HashMap<>()).hasPositiveResponse());

        Did vin = did(0xF802);
        // The encoded bytes are turned into a String with the platform's default charset.
        assertEquals("1FMCU0F70KUA12345", new String(factory.getService(RequestVehicleInfo.class).request(vin)
                .getPositiveResponses().get(0).getData().get(0).getEncodedValue().toArray()));
    }

    @Test
    void pendingAndPermanentDtcs() throws Exception {
        // request_long returns the codes as longs, and List.equals also checks their order.
        assertEquals(List.of(0x0301L, 0x0420L), factory.getService(RequestLastCycleEmDTCs.class).request_long()
                .getPositiveResponses().get(0).getData());
        assertEquals(List.of(0x0420L), factory.getService(RequestPermanentEmDTCs.class).request()
                .getPositiveResponses().get(0).getData());
        // A second request from a freshly fetched service must also report a positive response.
        assertTrue(factory.getService(RequestPermanentEmDTCs.class).request().hasPositiveResponse());
    }
}
