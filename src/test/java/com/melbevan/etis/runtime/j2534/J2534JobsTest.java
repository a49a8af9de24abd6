/*
 * Drives the J2534 pass-thru API and the channel multiplexer end to end, inside a framework
 * started once for the class and against the simulated device. start() waits for the J2534 service
 * registered with type=jni and for a MultiplexerFactory. Each test opens the first listed device
 * through open(), which stores the connection so closeConnection() can close it afterwards. msg,
 * write and readAnswer build raw frames whose first four bytes are the CAN id, send one message
 * through a one-slot buffer, and poll for a reply that is not an echo. The multiplexer tests pick
 * the mux type through a system property and clear the factory's static muxType field, so the next
 * getMultiplexer reads that property again.
 */
package com.melbevan.etis.runtime.j2534;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.j2534.win32.jni.DirectPeriodicMessageBuffer;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.ByteStructure;
import com.melbevan.etis.runtime.vci.j2534.api.ConfigItem;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;
import com.melbevan.etis.runtime.vci.j2534.api.device.VersionInformation;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerFactoryImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The J2534 pass-thru jobs, run from the started program against the simulated device and
 * vehicle of stubs/ (PCM on 7E0/7E8, BCM on 726/72E).
 */
class J2534JobsTest {

    /**
     * Each request id is paired with the response id that the tests expect on answers: 0x7E0 with
     * 0x7E8 for the PCM, and 0x726 with 0x72E for the BCM.
     */
    private static final int PCM_REQUEST = 0x7E0, PCM_RESPONSE = 0x7E8, BCM_REQUEST = 0x726, BCM_RESPONSE = 0x72E;

    /**
     * These static fields are set once in start() and shared by every test in the class.
     */
    private static Framework framework;
    private static J2534 j2534;
    private static MultiplexerFactory multiplexerFactory;

    /**
     * Holds only the connection most recently opened by open(), so that closeConnection() can
     * close it after each test.
     */
    private DeviceConnection connection;

    @BeforeAll
    static void start() throws Exception {
        // The home directory comes from the melbevan.home property and defaults to the working
        // directory.
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        BundleContext context = framework.getBundleContext();
        // The LDAP filter requires both the J2534 interface and type=jni, so any other J2534
        // registration is not picked up.
        j2534 = (J2534) waitFor(context, "(&(objectClass=" + J2534.class.getName() + ")(type=jni))");
        multiplexerFactory = (MultiplexerFactory) waitFor(context, "(objectClass=" + MultiplexerFactory.class.getName() + ")");
    }

    /**
     * Opens a tracker and blocks for up to 10 s. The assertion message is the filter itself, so a
     * missing service shows what was expected.
     */
    private static Object waitFor(BundleContext context, String filter) throws Exception {
        ServiceTracker<?, ?> tracker = new ServiceTracker<>(context, context.createFilter(filter), null);
        tracker.open();
        Object service = tracker.waitForService(10_000);
        assertNotNull(service, filter);
        return service;
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        // Waits up to 10 s for the bundles to finish stopping.
        framework.waitForStop(10_000);
    }

    @AfterEach
    void closeConnection() throws Exception {
        // isOpen is checked because a test may have closed the connection itself, as the closing
        // test does.
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
    }

    private DeviceConnection open() throws Exception {
        // Takes the first descriptor; the first test asserts that exactly one device is listed.
        DeviceDescriptor descriptor = j2534.getAvailableDevices().get(0);
        connection = j2534.getDevice(descriptor).open(null);
        return connection;
    }

    /**
     * The data is a 4-byte big-endian CAN id followed by each payload int cut to its low byte. For
     * example, msg(ch, 0x7E0, 0x22, 0xF1, 0x90) gives 00 00 07 E0 22 F1 90 with a data size of 7,
     * and an id of 0xFFFFFFFF writes FF FF FF FF.
     */
    private static PassThruMsg msg(Channel channel, int canId, int... payload) {
        PassThruMsg m = channel.getObjectFactory().createPassThruMsg();
        m.setProtocol(channel.getProtocol());
        byte[] data = new byte[4 + payload.length];
        ByteBuffer.wrap(data).putInt(canId);
        for (int i = 0; i < payload.length; i++) {
            data[4 + i] = (byte) payload[i];
        }
        // The data size is set to the full length, id included, because payload() later reads up
        // to this size.
        m.setDataSize(data.length);
        m.setData(data);
        return m;
    }

    /**
     * Wraps the message in a one-slot buffer that uses it as the template. The assertion fails
     * unless writeMsgs reports exactly one message sent within its 100 ms timeout.
     */
    private static void write(Channel channel, PassThruMsg m) throws J2534Exception {
        Buffer<PassThruMsg> buffer = channel.getObjectFactory().createMessageBuffer(m, 1);
        // Clear, put, then flip leaves the buffer holding exactly the one message, ready for
        // writeMsgs.
        buffer.clear();
        buffer.put(m);
        buffer.flip();
        assertEquals(1, channel.writeMsgs(buffer, 100));
    }

    /** Reads messages until one that is no TX indication arrives; null after the timeout. */
    private static PassThruMsg readAnswer(Channel channel, long timeoutMillis) throws J2534Exception {
        // Loopback echoes are skipped as well as TX_DONE indications, which matters once LOOPBACK
        // is 1. Each read may wait up to 100 ms, so the method can return up to one read timeout
        // after the deadline.
        Buffer<PassThruMsg> buffer = channel.getObjectFactory().createMessageBuffer(channel.getObjectFactory().createPassThruMsg(), 1);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // The buffer is cleared before each read so that a message already inspected is not
            // seen again.
            buffer.clear();
            // Only a read that returns exactly one message is inspected; a timed-out read (0) just
            // loops.
            if (channel.readMsgs(buffer, 100) == 1) {
                buffer.flip();
                PassThruMsg m = buffer.get();
                if (!m.isLoopbackMessage() && !m.getRxStatus().contains(RxStatus.TX_DONE)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Drops the 4-byte CAN id and stops at getDataSize rather than at the array length. For
     * example, a data size of 20 gives 16 payload bytes.
     */
    private static byte[] payload(PassThruMsg m) {
        byte[] data = m.getData();
        return Arrays.copyOfRange(data, 4, m.getDataSize());
    }

    /**
     * Builds an expected payload of three header bytes followed by ASCII text. For example,
     * bytes(0x62, 0xF1, 0x90, "1FMCU0F70KUA12345") is 3 + 17 = 20 bytes.
     */
    private static byte[] bytes(int first, int second, int third, String ascii) {
        byte[] text = ascii.getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[3 + text.length];
        b[0] = (byte) first;
        b[1] = (byte) second;
        b[2] = (byte) third;
        System.arraycopy(text, 0, b, 3, text.length);
        return b;
    }

    /**
     * Connects CAN at 500000 baud with no flags. The flow control filter uses an all-ones mask,
     * the pattern 0x7E8 and the flow control id 0x7E0, so only frames on 0x7E8 pass and flow
     * control frames go out on 0x7E0.
     */
    private Channel connectIso15765WithFlowControl() throws Exception {
        Channel channel = open().connect(Protocol.ISO15765, new FlagSet<ChannelConfigFlag>(), 500000);
        channel.startFilter(FilterType.FLOW_CONTROL_FILTER, msg(channel, 0xFFFFFFFF), msg(channel, PCM_RESPONSE),
                msg(channel, PCM_REQUEST));
        return channel;
    }

    @Test
    void theJ2534ServiceListsTheRegisteredDeviceWhichOpens() throws Exception {
        // The simulator registers exactly one device, and its name and API version 04.04 are
        // checked here.
        assertEquals(1, j2534.getAvailableDevices().size());
        DeviceDescriptor descriptor = j2534.getAvailableDevices().get(0);
        assertEquals("Melbevan - Simulated VCI", descriptor.getFullName());
        DeviceConnection c = open();
        assertTrue(c.isOpen());
        VersionInformation version = c.readVersion();
        assertEquals("04.04", version.getApiVersion());
    }

    @Test
    void aUdsRequestOnAnIso15765ChannelGetsTheEcuAnswer() throws Exception {
        Channel channel = connectIso15765WithFlowControl();
        assertEquals(Protocol.ISO15765, channel.getProtocol());

        // A UDS ReadDataByIdentifier (0x22) for identifier F190. The positive answer is 0x62, then
        // the echoed identifier, then 17 ASCII characters.
        write(channel, msg(channel, PCM_REQUEST, 0x22, 0xF1, 0x90));
        PassThruMsg answer = readAnswer(channel, 2000);

        assertNotNull(answer);
        // The first four bytes of the answer hold its CAN id, which must be the PCM response id.
        assertEquals(PCM_RESPONSE, ByteBuffer.wrap(answer.getData()).getInt());
        assertArrayEquals(bytes(0x62, 0xF1, 0x90, "1FMCU0F70KUA12345"), payload(answer));
    }

    @Test
    void aPeriodicMessageRepeatsOnTheBusUntilStoppedAndFiltersCanBeStopped() throws Exception {
        Channel channel = connectIso15765WithFlowControl();
        // Loopback is switched on so that echoes of the periodic request also arrive, and
        // readAnswer has to skip them.
        channel.ioControl(InputOutputControl.SET_CONFIG, new ConfigItem[] {new ConfigItem(ConfigParameter.LOOPBACK, 1)});

        // Tester present (0x3E 0x00) is sent every 20 ms; each answer is expected as 0x7E 0x00.
        PeriodicMessage periodic = channel.startPeriodicMsg(msg(channel, PCM_REQUEST, 0x3E, 0x00), 20);
        int answers = 0;
        long end = System.currentTimeMillis() + 300;
        PassThruMsg answer;
        // The loop ends at the 300 ms deadline or at the first 100 ms read with no answer. At 20
        // ms per send, at least 3 answers are required.
        while (System.currentTimeMillis() < end && (answer = readAnswer(channel, 100)) != null) {
            assertArrayEquals(new byte[] {0x7E, 0x00}, payload(answer));
            answers++;
        }
        assertTrue(answers >= 3, "tester present answers: " + answers);
        assertEquals(1, channel.getCurrentPeriodicMessages().size());
        periodic.stopPeriodicMsg();
        // Clearing the receive buffer after stopping drops answers that were already queued, so
        // the following 200 ms read must find nothing.
        channel.ioControl(InputOutputControl.CLEAR_RX_BUFFER, null);
        assertEquals(null, readAnswer(channel, 200));

        // The only filter on the channel is the flow control filter added at connect. The two-byte
        // request fits a single frame, so the write still succeeds after the filter stops, but its
        // answer is no longer let through.
        MessageFilter filter = channel.getCurrentMessageFilters().get(0);
        filter.stopFilter();
        write(channel, msg(channel, PCM_REQUEST, 0x3E, 0x00));
        assertEquals(null, readAnswer(channel, 200), "no filter lets the answer through");
    }

    @Test
    void aPeriodicBufferOfTwoSlotsAfterTheOneSlotDefaultHoldsBoth() throws Exception {
        Channel channel = connectIso15765WithFlowControl();
        // The default one-slot buffer is built first; the test then checks that a later two-slot
        // buffer from a real message gets room for at least two messages.
        new DirectPeriodicMessageBuffer();
        DirectPeriodicMessageBuffer two = new DirectPeriodicMessageBuffer((PassThruMsgImpl) msg(channel, PCM_REQUEST, 0x3E, 0x00), 2);
        assertTrue(two.getPeriodicBuffer().capacity() >= 2 * PassThruMsg.MESSAGE_SIZE);
    }

    @Test
    void setAndGetConfigAndTheBatteryVoltage() throws Exception {
        Channel channel = connectIso15765WithFlowControl();
        // Sets STmin to 5 and loopback on, so that GET_CONFIG below must read back those values
        // and not the placeholders.
        channel.ioControl(InputOutputControl.SET_CONFIG, new ConfigItem[] {
            new ConfigItem(ConfigParameter.ISO15765_STMIN, 5), new ConfigItem(ConfigParameter.LOOPBACK, 1)});

        ConfigItem[] items = {new ConfigItem(ConfigParameter.DATA_RATE, 125000), new ConfigItem(ConfigParameter.ISO15765_STMIN, 0),
            new ConfigItem(ConfigParameter.LOOPBACK, 0)};
        // GET_CONFIG writes each value into the given items in place. The placeholders 125000, 0
        // and 0 become 500000 (the rate passed at connect), 5 and 1.
        channel.ioControl(InputOutputControl.GET_CONFIG, items);
        assertEquals(500000, items[0].getValue());
        assertEquals(5, items[1].getValue());
        assertEquals(1, items[2].getValue());

        // The voltage is in millivolts and must lie strictly between 11000 and 14000.
        int millivolts = connection.getVehicleBatteryVoltage();
        assertTrue(millivolts > 11000 && millivolts < 14000, "battery " + millivolts + " mV");
    }

    @Test
    void fiveBaudInitOnAnIso9141ChannelGivesTheKeyBytes() throws Exception {
        Channel channel = open().connect(Protocol.ISO9141, new FlagSet<ChannelConfigFlag>(), 10400);
        // Five-baud init to address 0x33 on a K-line channel at 10400 baud. The result is cast to
        // ByteStructure, which holds the two key bytes 08 08.
        ByteStructure keyBytes = (ByteStructure) channel.ioControl(InputOutputControl.FIVE_BAUD_INIT, new byte[] {0x33});
        assertArrayEquals(new byte[] {0x08, 0x08}, keyBytes.getData());
    }

    @Test
    void closingWorksAndInvalidConnectsAndWritesGiveTheirJ2534Errors() throws Exception {
        DeviceConnection c = open();
        // SCI_A_ENGINE is not accepted by this device and is reported as ERR_INVALID_PROTOCOL_ID.
        J2534Exception badProtocol = assertThrows(J2534Exception.class,
                () -> c.connect(Protocol.SCI_A_ENGINE, new FlagSet<ChannelConfigFlag>(), 7812));
        assertEquals(ErrorCode.ERR_INVALID_PROTOCOL_ID, badProtocol.getEquivalentErrorCode());
        // A K-line-only flag on an ISO15765 connect is reported as ERR_INVALID_FLAGS.
        J2534Exception badFlag = assertThrows(J2534Exception.class,
                () -> c.connect(Protocol.ISO15765, FlagSet.create(ChannelConfigFlag.ISO9141_K_LINE_ONLY), 500000));
        assertEquals(ErrorCode.ERR_INVALID_FLAGS, badFlag.getEquivalentErrorCode());

        // No flow control filter is set here, which is what makes the long write below fail.
        Channel channel = c.connect(Protocol.ISO15765, new FlagSet<ChannelConfigFlag>(), 500000);
        // a request longer than one frame needs a flow control filter for its CAN id
        J2534Exception noFlowControl = assertThrows(J2534Exception.class,
                () -> write(channel, msg(channel, PCM_REQUEST, 0x2E, 0x01, 0x00, 0x03, 0x20, 0, 0, 0)));
        assertEquals(ErrorCode.ERR_NO_FLOW_CONTROL, noFlowControl.getEquivalentErrorCode());

        // The test closes the connection itself; closeConnection() then sees it is no longer open
        // and skips it.
        c.close();
        assertFalse(c.isOpen());
        // After the connection closes, the channel it handed out reports ERR_INVALID_CHANNEL_ID.
        J2534Exception closed = assertThrows(J2534Exception.class, () -> write(channel, msg(channel, PCM_REQUEST, 0x3E, 0x00)));
        assertEquals(ErrorCode.ERR_INVALID_CHANNEL_ID, closed.getEquivalentErrorCode());
    }

    @Test
    void legacyMultiplexerSharesOnePhysicalChannelBetweenTwoEndpoints() throws Exception {
        // Both mux types run the same two-endpoint scenario, shared in
        // twoEndpointsOnOnePhysicalChannel.
        twoEndpointsOnOnePhysicalChannel(MultiplexerFactoryImpl.MuxType.LEGACY);
    }

    @Test
    void saturnMultiplexerSharesOnePhysicalChannelBetweenTwoEndpoints() throws Exception {
        twoEndpointsOnOnePhysicalChannel(MultiplexerFactoryImpl.MuxType.SATURN);
    }

    @Test
    void saturnMultiplexerPassesOnTheDeviceErrorOfAFailedJob() throws Exception {
        useMuxType(MultiplexerFactoryImpl.MuxType.SATURN);

        DeviceConnection c = open();
        Multiplexer mux = multiplexerFactory.getMultiplexer(c);
        HashMap<ConfigParameter, Long> config = new HashMap<>();
        config.put(ConfigParameter.LOOPBACK, 0L);
        // The physical channel is ISO15765 at 500000 baud with CAN_ID_BOTH and loopback off. The
        // logical channel below addresses the PCM pair.
        PhysicalChannel physical = mux.getPhysicalChannel(new VciChannelRequirements(config, Protocol.ISO15765, 500000,
                FlagSet.create(ChannelConfigFlag.CAN_ID_BOTH), 64, new FlagSet<TxFlags>()));
        LogicalChannel pcm = physical.getLogicalChannel(new PhysicalNode(PCM_REQUEST, PCM_RESPONSE));
        try {
            // NODE_ADDRESS is a J1850 parameter, so the device answers ERR_NOT_SUPPORTED on a CAN channel
            J2534Exception e = assertThrows(J2534Exception.class, () -> pcm.ioControl(InputOutputControl.GET_CONFIG,
                    new ConfigItem[] {new ConfigItem(ConfigParameter.NODE_ADDRESS, 0)}));
            assertEquals(ErrorCode.ERR_NOT_SUPPORTED, e.getEquivalentErrorCode());
        } finally {
            pcm.close();
            multiplexerFactory.removeMultiplexer(c);
        }
    }

    @Test
    void aDisconnectedConnectionGetsAFreshMultiplexerAndTheOldOneIsTerminated() throws Exception {
        useMuxType(MultiplexerFactoryImpl.MuxType.LEGACY);

        DeviceConnection c = open();
        Multiplexer old = multiplexerFactory.getMultiplexer(c);
        HashMap<ConfigParameter, Long> canConfig = new HashMap<>();
        canConfig.put(ConfigParameter.LOOPBACK, 0L);
        canConfig.put(ConfigParameter.ISO15765_STMIN, 0L);
        HashMap<ConfigParameter, Long> kLineConfig = new HashMap<>();
        kLineConfig.put(ConfigParameter.LOOPBACK, 0L);
        // Each physical channel is cast to Thread; the assertions below treat these as the old
        // multiplexer's reader threads.
        Thread can = (Thread) old.getPhysicalChannel(new VciChannelRequirements(canConfig, Protocol.ISO15765, 500000,
                FlagSet.create(ChannelConfigFlag.CAN_ID_BOTH), 64, new FlagSet<TxFlags>()));
        Thread kLine = (Thread) old.getPhysicalChannel(new VciChannelRequirements(kLineConfig, Protocol.ISO9141, 10400,
                new FlagSet<ChannelConfigFlag>(), 64, new FlagSet<TxFlags>()));
        // the device was unplugged: the connection is flagged as on ERR_DEVICE_NOT_CONNECTED
        Method setDisconnected = c.getClass().getDeclaredMethod("setDisconnected", boolean.class);
        setDisconnected.setAccessible(true);
        setDisconnected.invoke(c, true);
        try {
            // After the disconnect, getMultiplexer must build a new instance instead of returning
            // the old one.
            assertNotSame(old, multiplexerFactory.getMultiplexer(c));
            // Each join waits up to 2 s for an old reader to end before isAlive is checked.
            can.join(2000);
            kLine.join(2000);
            assertFalse(can.isAlive(), "the old multiplexer's CAN reader stopped");
            assertFalse(kLine.isAlive(), "the old multiplexer's K-line reader stopped");
        } finally {
            multiplexerFactory.removeMultiplexer(c);
        }
    }

    private static void useMuxType(MultiplexerFactoryImpl.MuxType type) throws Exception {
        // The factory reads j2534.mux.type once; forget the cached value so the property is read again.
        System.setProperty(MultiplexerFactoryImpl.MUX_TYPE_PROPERTY, type.name());
        // The field is static, so set(null, null) passes no receiver and resets the cached value
        // to null.
        Field cached = MultiplexerFactoryImpl.class.getDeclaredField("muxType");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private void twoEndpointsOnOnePhysicalChannel(MultiplexerFactoryImpl.MuxType type) throws Exception {
        useMuxType(type);

        DeviceConnection c = open();
        Multiplexer mux = multiplexerFactory.getMultiplexer(c);
        // The class simple name shows which implementation the factory built from the property.
        assertEquals(type.name().equals("LEGACY") ? "LegacyMultiplexer" : "SaturnMultiplexer", mux.getClass().getSimpleName());
        HashMap<ConfigParameter, Long> config = new HashMap<>();
        config.put(ConfigParameter.LOOPBACK, 0L);
        config.put(ConfigParameter.ISO15765_STMIN, 0L);
        PhysicalChannel physical = mux.getPhysicalChannel(new VciChannelRequirements(config, Protocol.ISO15765, 500000,
                FlagSet.create(ChannelConfigFlag.CAN_ID_BOTH), 64, new FlagSet<TxFlags>()));
        LogicalChannel pcm = physical.getLogicalChannel(new PhysicalNode(PCM_REQUEST, PCM_RESPONSE));
        LogicalChannel bcm = physical.getLogicalChannel(new PhysicalNode(BCM_REQUEST, BCM_RESPONSE));
        // Both logical channels share one physical channel, so they must report the same
        // multiplexer.
        assertSame(pcm.getMultiplexer(), bcm.getMultiplexer());
        try {
            // Raw frames: a 4-byte id (0x000007E0 for the PCM, 0x00000726 for the BCM) followed by
            // ReadDataByIdentifier F188. Each answer must reach only the queue of the endpoint
            // that sent it.
            pcm.enque(physical.createMessage(ByteBuffer.wrap(new byte[] {0, 0, 0x07, (byte) 0xE0, 0x22, (byte) 0xF1, (byte) 0x88})), 1000);
            bcm.enque(physical.createMessage(ByteBuffer.wrap(new byte[] {0, 0, 0x07, 0x26, 0x22, (byte) 0xF1, (byte) 0x88})), 1000);

            // Waits up to 3 s per queue; remove gives null on timeout, which the asserts below
            // report.
            MuxMessage pcmAnswer = pcm.getReceiveQueue().remove(3, TimeUnit.SECONDS);
            MuxMessage bcmAnswer = bcm.getReceiveQueue().remove(3, TimeUnit.SECONDS);
            assertNotNull(pcmAnswer, "PCM answer");
            assertNotNull(bcmAnswer, "BCM answer");
            // payload() strips the 4-byte id, leaving 0x62 F1 88 followed by each ECU's part
            // number.
            assertArrayEquals(bytes(0x62, 0xF1, 0x88, "JX7A-12A650-AB"), payload(pcmAnswer));
            assertArrayEquals(bytes(0x62, 0xF1, 0x88, "JX7T-14F014-BC"), payload(bcmAnswer));
            // Waits another 200 ms for any extra PCM message, to show that the BCM answer was not
            // routed to the PCM as well.
            assertEquals(null, pcm.getReceiveQueue().remove(200, TimeUnit.MILLISECONDS), "the BCM answer stays out of the PCM channel");
        } finally {
            pcm.close();
            bcm.close();
            multiplexerFactory.removeMultiplexer(c);
        }
    }
}
