/*
 * Runs end-to-end DAQ jobs against a started platform. The @BeforeAll method starts the OSGi
 * framework once for the whole class, gets the vehicle connection through the CommandInvoker
 * service, and builds one CoreImpl for the PCM node that the comms tests share. @AfterAll releases
 * these in reverse order: the core, then the connection, then the framework. The tests configure
 * sessions, record for a fixed time, decode the recorded events, and run ReadableFileBuffer.main
 * in a child JVM to check its output and exit code. They also query DIDs, and check StreamHandler
 * and DidPingerImpl directly, without a session.
 */
package com.melbevan.fdt.runtime.daq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bosch.vcmm.measurement.factory.MeasurementFactory;
import com.bosch.vcmm.measurement.sim.SimulatedMeasurementModule;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_CH_ID;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdt.runtime.dataAcquisition.core.Session;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.Configuration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleCommsSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.QueryStatus;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryReturn;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CommsSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CoreImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.RecordingEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream.StreamHandler;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPerNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPinger;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPingRequest;
import com.melbevan.fdt.runtime.dataAcquisition.impl.ping.DidPingerImpl;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

import tec.units.ri.quantity.NumberQuantity;

/**
 * The DAQ jobs from the started program: sessions over the platform's vehicle connection on the
 * simulated PCM (7E0/7E8, stubs/.../j2534/vehicle.txt) and the simulated VCMM module, recordings
 * to .rrec files and the ReadableFileBuffer main on them, and the DID pinger. The PCM node is
 * opened from the UDS test MDX (src/test/resources/uds/pcm.mdx) and the DAQ test ODX
 * (src/test/resources/daq/pcm-daq.odx, ReadDataByIdentifier) through the GGDS004 builder.
 */
class DaqSessionJobsTest {

    /**
     * An XPath expression that selects the physical-and-link-layer entry in the MDX. It is passed
     * both to NodeCommunicationInfo and to the network interface factory, so both use the same
     * layer.
     */
    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";
    /**
     * The PCM request address, given as the first argument of every createSignal call.
     */
    private static final int PCM = 0x7E0;

    private static Framework framework;
    private static DeviceConnectionProvider provider;
    private static CoreImpl core;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        // The platform home comes from a system property, falling back to the working directory.
        // The MDX and ODX paths below are resolved against it, so tests must run from the project
        // root unless the property is set.
        File home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        // The CommandInvoker is kept in a static field because stop() needs it to release the
        // vehicle connection.
        invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        provider = (DeviceConnectionProvider) invoker.invoke(
                new GetVehicleConnection(new TrackedRequester("daq-test"), DeviceConnection.class, false));
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        URI odx = new File(home, "src/test/resources/daq/pcm-daq.odx").toURI();
        // This core is tied to the PCM node through GGDS_004 with physical addressing. The VCMM
        // test builds its own core without node information instead.
        core = new CoreImpl(provider, new NodeCommunicationInfo(Protocol.GGDS_004, mdx, odx, AddressingScheme.PHYSICAL,
                PLL, MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL)));
    }

    @AfterAll
    static void stop() throws Exception {
        // Each step checks for null because start() may have failed partway, leaving later fields
        // unset. Stopping must then release only what was created.
        if (core != null) {
            core.close();
        }
        if (invoker != null) {
            // the simulated device is released for the next test class in this JVM
            invoker.invoke(new CloseVehicleConnection(true));
        }
        if (framework != null) {
            framework.stop();
            // Waits up to 10000 ms for the framework to finish stopping, so the next test class in
            // the JVM does not start against one that is still shutting down.
            framework.waitForStop(10000);
        }
    }

    /** Runs ReadableFileBuffer.main in its own JVM, as a user would, and gives its exit code. */
    static int dump(List<String> output, String... args) throws Exception {
        // Uses the running JVM's own java binary and class path, so the child sees the same
        // ReadableFileBuffer class as the test.
        List<String> command = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ReadableFileBuffer.class.getName()));
        command.addAll(List.of(args));
        // Merging stderr into stdout lets the tests find messages that main prints to either
        // stream, such as the usage line.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe while the
        // test waits for it to exit.
        output.addAll(new String(process.getInputStream().readAllBytes()).lines().toList());
        return process.waitFor();
    }

    @Test
    void vcmmScopeSignalGivesSamplesInARecording(@TempDir Path dir) throws Exception {
        ((SimulatedMeasurementModule) MeasurementFactory.getMeasurementImpl()).setInput(MM_API_CH_ID.MM_CH_1, "voltage", 9.6);
        // A core built from the provider alone, for the measurement module rather than a vehicle
        // node. It is separate from the shared core.
        CoreImpl vcmmCore = new CoreImpl(provider);
        Configuration config = vcmmCore.createConfiguration();
        config.setRecordingDirectory(dir.toFile());
        // A buffer time of zero seconds, so that recording starts from the current moment.
        config.setBufferTime(new Time(0, TimeUnit.SECONDS));
        config.setStreamBufferSize(256);
        // 1_000_000_000 ps is 1 ms, used here as the channel's sample period.
        ChannelConfiguration channel = vcmmCore.createChannelConfiguration(MeasurementType.VOLTAGE,
                NumberQuantity.of(1_000_000_000L, TimeUnits.Time_ps), MM_API_CH_ID.MM_CH_1);
        // the module streams at the FPGA period; 1 ms keeps the recording small
        config.getVCMMSettings().setFpgaSamplePeriod(NumberQuantity.of(1_000_000_000L, TimeUnits.Time_ps));
        MeasurementSignal signal = vcmmCore.createMeasurementSignal(1, channel);
        config.add(signal);
        Session session = vcmmCore.allocate(config);
        session.startSession();
        LiveRecording live = session.record("scope", null);
        // The sampling runs for about 500 ms of wall time before the recording stops. The number
        // of events therefore varies from run to run, and the assertions compare only with the
        // counted events.
        Thread.sleep(500);
        // The live recording is stopped before the session, so its file is complete when
        // getRecordings is read.
        live.stop();
        session.stopSession();
        Recording recording = session.getRecordings().stream()
                .filter(r -> r.getName().equals("scope")).findFirst().get();
        int events = recording.size();
        int samples = 0;
        MeasurementSample sample = null;
        for (int i = 0; i < events; i++) {
            DaqEvent event = recording.get(i);
            if (event.getType() == EventType.MEASUREMENT_SAMPLE) {
                samples++;
                // Keeps only the last sample seen; the voltage check below uses that one.
                sample = (MeasurementSample) event;
                assertNotNull(sample.getRawValue());
            }
        }
        // Deallocating before the assertions frees the session even when an assertion then fails.
        session.deallocate();
        assertTrue(samples > 0, "no measurement samples in " + events + " events");
        // read through the signal's own unit, the recorded value is the bench voltage
        assertEquals(9.6, signal.getJavaUnit().getConverterToAny(UnitSpecSystem.Voltage_V)
                .convert(sample.getRawValue()).doubleValue(), 0.001);

        // The file name is the recording name given to record() plus the .rrec extension.
        File file = dir.resolve("scope.rrec").toFile();
        assertTrue(file.isFile());
        List<String> out = new ArrayList<>();
        // the exit status is the event count, as far as the 8 bits of a process status hold it
        assertEquals(events & 0xFF, dump(out, file.getPath()));
        // Each event is expected on its own line starting with "[i=", so the line count must equal
        // the event count exactly.
        assertEquals(events, out.stream().filter(l -> l.startsWith("[i=")).count());
        assertTrue(out.stream().anyMatch(l -> l.contains("[MEASUREMENT_SAMPLE]")), String.join("\n", out));
    }

    @Test
    void readableFileBufferWithoutArgumentGivesItsUsageExitCode() throws Exception {
        List<String> out = new ArrayList<>();
        // System.exit(-13) leaves the process with 256 - 13
        assertEquals(243, dump(out));
        assertTrue(out.contains("Must supply a filename as argument"), String.join("\n", out));
    }

    @Test
    void sessionRecordsTwoDidsWithARangeTriggerAndTheDumpShowsThem(@TempDir Path dir) throws Exception {
        Configuration config = core.createConfiguration();
        config.setRecordingDirectory(dir.toFile());
        config.setBufferTime(new Time(0, TimeUnit.SECONDS));
        config.setStreamBufferSize(256);
        // Two DIDs of the same PCM, added to one configuration so the session samples both.
        CommsSignal odometer = core.createSignal(PCM, 0xDD01, 0, 31);
        CommsSignal engineSpeed = core.createSignal(PCM, 0xDD02, 0, 15);
        config.add(odometer);
        config.add(engineSpeed);
        // Each converter decodes its own signal from a comms sample into a Double in the signal's
        // physical unit.
        CommsConverter<Double> km = core.createConverter(odometer, Double.class);
        CommsConverter<Double> rpm = core.createConverter(engineSpeed, Double.class);
        // the PCM's engine speed is 3000 rpm: inside the range, so the trigger fires
        config.createTrigger(core.createRangeCondition(2500.0, 3500.0, true, rpm), true);

        Session session = core.allocate(config);
        session.startSession();
        LiveRecording live = session.record("ecu", null);
        // Runs for about one second so that more than one comms sample and at least one trigger
        // status event are recorded.
        Thread.sleep(1000);
        live.stop();
        session.stopSession();
        Recording recording = session.getRecordings().stream().filter(r -> r.getName().equals("ecu")).findFirst().get();

        Map<EventType, Integer> counts = new HashMap<>();
        List<Double> odometerValues = new ArrayList<>();
        List<Double> speedValues = new ArrayList<>();
        int events = recording.size();
        for (int i = 0; i < events; i++) {
            DaqEvent event = recording.get(i);
            // Counts each event type present, so a failed assertion message shows the whole mix of
            // types.
            counts.merge(event.getType(), 1, Integer::sum);
            if (event.getType() == EventType.COMMS_SAMPLE) {
                VehicleCommsSample sample = (VehicleCommsSample) event;
                // A comms sample may carry one or both signals, so each signal is decoded only
                // when the sample contains it.
                if (sample.getSignals().contains(odometer)) {
                    odometerValues.add(km.decode(sample));
                }
                if (sample.getSignals().contains(engineSpeed)) {
                    speedValues.add(rpm.decode(sample));
                }
            }
        }
        session.deallocate();

        // More than one comms sample shows that sampling repeated, not just a single read.
        assertTrue(counts.getOrDefault(EventType.COMMS_SAMPLE, 0) > 1, counts.toString());
        assertTrue(counts.getOrDefault(EventType.TRIGGER_STATUS, 0) > 0, counts.toString());
        // DD01 holds 001E8480: 2,000,000 x 0.1 km; DD02 holds 0BB8
        assertTrue(odometerValues.stream().allMatch(v -> v == 200000.0), odometerValues.toString());
        assertTrue(speedValues.stream().allMatch(v -> v == 3000.0), speedValues.toString());
        // Without this check, allMatch on an empty list would be true and the two value checks
        // above would pass with nothing recorded.
        assertTrue(!odometerValues.isEmpty() && !speedValues.isEmpty());

        List<String> out = new ArrayList<>();
        assertEquals(events & 0xFF, dump(out, dir.resolve("ecu.rrec").toString()));
        assertEquals(events, out.stream().filter(l -> l.startsWith("[i=")).count());
        // the ECU's engine speed bytes 0B,B8 are in the dumped samples
        assertTrue(out.stream().anyMatch(l -> l.contains("[COMMS_SAMPLE]") && l.contains("0B,B8")), String.join("\n", out));
    }

    @Test
    void didPingerAnswersPositiveForAKnownDidAndNegativeForAMissingOne() throws Exception {
        BundleContext context = framework.getBundleContext();
        // Fails early with a clear message if the platform did not register a DidPinger service.
        assertNotNull(context.getServiceReference(DidPinger.class), "no DidPinger service");

        CommsSignal known = core.createSignal(PCM, 0xDD02, 0, 15);
        // The unknown DID is built by hand from MDX proxies: one unsigned sub-field with most
        // significant bit 15 in a 2-byte DID 0xDD99. This gives the query a signal the PCM is
        // expected to reject.
        SubField sf = ProxyMdxObject.createProxy(SubField.class);
        sf.setName("Missing");
        sf.setMostSigBit(15);
        DataDefinition dd = ProxyMdxObject.createProxy(DataDefinition.class);
        dd.setDataType(DataType.UNSIGNED);
        sf.getDataDefinition().add(dd);
        Did missingDid = ProxyMdxObject.createProxy(Did.class);
        missingDid.setName("Missing");
        missingDid.setNumber(0xDD99);
        missingDid.setByteSize(2);
        missingDid.getSubField().add(sf);
        CommsSignal missing = new CommsSignalImpl(PCM, missingDid, sf);

        Map<Integer, SignalQueryReturn> byDid = new HashMap<>();
        // Results are keyed by the DID number of their first signal, so the assertions do not
        // depend on the order of the results.
        for (SignalQueryReturn r : core.querySignals(known, missing)) {
            byDid.put(r.getSignals().get(0).getDid().getNumber(), r);
        }
        assertEquals(QueryStatus.POSITIVERESPONSE, byDid.get(0xDD02).getStatus());
        // 0B B8 is 0x0BB8 = 3000, the same engine speed that the recording test decodes.
        assertEquals(ByteCollection.parse("0B B8"), byDid.get(0xDD02).getRawValue());
        assertEquals(QueryStatus.NEGATIVERESPONSE, byDid.get(0xDD99).getStatus());
    }

    /** A signal injection channel names its measurement type by the signal injection label. */
    @Test
    void signalInjectionChannelNamesItsMeasurementType() {
        ChannelConfiguration channel = core.createChannelConfiguration(MeasurementType.SIGNAL_INJECTION,
                NumberQuantity.of(1_000_000_000L, TimeUnits.Time_ps), MM_API_CH_ID.MM_CH_1);
        assertTrue(channel.toString().contains("measurement type = signal-injection"), channel.toString());
    }

    /** A stream opened after the session has had events reads the next event, not an old slot. */
    @Test
    void aStreamOpenedAfterEventsReadsTheNextEvent() throws Exception {
        // The stream is created after one event has already gone through the handler, so a stream
        // that began at an earlier slot would return "old" first.
        StreamHandler handler = new StreamHandler(4);
        handler.onDaqEvent(new RecordingEventImpl(1L, "old", true));
        Stream stream = handler.createStream();
        RecordingEventImpl next = new RecordingEventImpl(2L, "new", true);
        handler.onDaqEvent(next);
        // assertSame requires the very object passed to onDaqEvent, not an equal copy.
        assertSame(next, stream.read());
    }

    /** A thread waiting for all ping results wakes when every node already fails in start. */
    @Test
    void didPingWaiterWakesWhenEveryNodeFailsInStart() throws Exception {
        // A dynamic proxy that gives getProtocol as SCP, hashCode as 1 and equals by identity. Any
        // other call returns the string "scp", so it only suits methods whose return type accepts
        // a String.
        Node scp = (Node) Proxy.newProxyInstance(Node.class.getClassLoader(), new Class<?>[] {Node.class},
                (p, m, a) -> switch (m.getName()) {
                    case "getProtocol" -> Protocol.SCP;
                    case "hashCode" -> 1;
                    case "equals" -> p == a[0];
                    default -> "scp";
                });
        DidPingRequest request = new DidPingerImpl().ping(
                List.of(new DidPerNode(scp, List.of(ProxyMdxObject.createProxy(Did.class)))));
        // getAllResults blocks until the results are complete. An interrupt ends the thread
        // quietly, since only whether it returns matters.
        Thread waiter = new Thread(() -> {
            try {
                request.getAllResults();
            } catch (InterruptedException e) {
                // ends the thread
            }
        });
        // As a daemon, a waiter that never wakes cannot keep the JVM from exiting after the test
        // fails.
        waiter.setDaemon(true);
        waiter.start();
        // Polls until the waiter is actually blocked, so start() runs after getAllResults has
        // begun waiting. Without this, the test could pass without testing the wake-up.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        request.start();
        // Waits at most 5000 ms. If the waiter is still alive after that, getAllResults never
        // woke.
        waiter.join(5000);
        assertFalse(waiter.isAlive(), "getAllResults still waits");
    }

    /** Ping results asked for before start are none yet. */
    @Test
    void didPingResultsBeforeStartAreEmpty() {
        // Even an empty node list gives a request whose results are empty before start.
        assertTrue(new DidPingerImpl().ping(List.of()).getResults().isEmpty());
    }
}
