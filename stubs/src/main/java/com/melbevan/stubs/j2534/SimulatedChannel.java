/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so. One channel
 * opened by PassThruConnect: its protocol, flags and baud rate, its configuration
 * (GET_CONFIG/SET_CONFIG), filters, periodic messages and receive queue. On ISO 15765 it does
 * ISO-TP for the program: whole payloads with a 4-byte CAN id go to the simulated ECUs, and
 * their whole answers come back through the filters. On ISO 9141 and ISO 14230 (K-line) the
 * messages are whole frames (header and data); the device adds and keeps checksums as a pass-thru
 * does (see kLine).
 */
package com.melbevan.stubs.j2534;

import static com.melbevan.stubs.j2534.PassThruError.*;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class SimulatedChannel {

    static final int J1850VPW = 0x01, J1850PWM = 0x02, ISO9141 = 0x03, ISO14230 = 0x04, CAN = 0x05, ISO15765 = 0x06;
    static final int PIN_SWITCHED = 0x8000;

    static final int CAN_29BIT_ID = 0x100, ISO9141_NO_CHECKSUM = 0x200, CAN_ID_BOTH = 0x800, ISO9141_K_LINE_ONLY = 0x1000;
    static final int TX_MSG_TYPE = 0x01, TX_DONE = 0x08, RX_CAN_29BIT_ID = 0x100;
    static final int PASS_FILTER = 1, BLOCK_FILTER = 2, FLOW_CONTROL_FILTER = 3;

    static final int LOOPBACK = 0x03, CAN_MIXED_FORMAT = 0x8000, J1962_PINS = 0x8001, DATA_RATE = 0x01;
    private static final int MAX_FILTERS = 10, MAX_PERIODICS = 10, RX_CAPACITY = 1024;

    private static final class Filter {
        final int type;
        final byte[] mask, pattern, flowControl;

        Filter(int type, byte[] mask, byte[] pattern, byte[] flowControl) {
            this.type = type;
            this.mask = mask;
            this.pattern = pattern;
            this.flowControl = flowControl;
        }
    }

    final SimulatedDevice device;
    final int id;
    final int protocol;
    final long flags;
    private final Map<Integer, Long> config = new LinkedHashMap<>();
    private final Map<Integer, Filter> filters = new LinkedHashMap<>();
    private final Map<Integer, ScheduledFuture<?>> periodics = new LinkedHashMap<>();
    private final Deque<PassThruMessage> rx = new ArrayDeque<>();
    /** Delivers the ECUs' periodic (0x2A) data frames while the channel is in CAN mixed format. */
    private ScheduledFuture<?> periodicData;
    private boolean overflow;
    private int nextFilterId = 0;
    private int nextPeriodicId = 0;

    SimulatedChannel(SimulatedDevice device, int id, int protocol, long flags, long baud) throws PassThruError {
        this.device = device;
        this.id = id;
        this.protocol = protocol;
        this.flags = flags;
        if (!(protocol >= J1850VPW && protocol <= ISO15765) && !(protocol >= PIN_SWITCHED && protocol <= (PIN_SWITCHED | 0x05))) {
            throw new PassThruError(ERR_INVALID_PROTOCOL_ID, "Protocol 0x" + Long.toHexString(protocol) + " is not supported");
        }
        // CAN_ID_BOTH is ignored on the K-line: the program asks for it on every channel it opens
        // (020 AbstractServiceFactory.getRequirementsFor)
        long allowed = isCan() ? CAN_29BIT_ID | CAN_ID_BOTH : isKLine() ? ISO9141_NO_CHECKSUM | ISO9141_K_LINE_ONLY | CAN_ID_BOTH : 0;
        if ((flags & ~allowed) != 0) {
            throw new PassThruError(ERR_INVALID_FLAGS, "Flags 0x" + Long.toHexString(flags) + " are not valid for protocol 0x" + Integer.toHexString(protocol));
        }
        if (!validBaud(baud)) {
            throw new PassThruError(ERR_INVALID_BAUDRATE, "Baud rate " + baud + " is not valid for protocol 0x" + Integer.toHexString(protocol));
        }
        config.put(DATA_RATE, baud);
        config.put(LOOPBACK, 0L);
        config.put(J1962_PINS, 0L);
        if (isCan()) {
            config.put(0x17, 80L);   // BIT_SAMPLE_POINT
            config.put(0x18, 15L);   // SYNC_JUMP_WIDTH
            config.put(CAN_MIXED_FORMAT, 0L);
        }
        if (isIsoTp()) {
            config.put(0x1E, 0L);    // ISO15765_BS
            config.put(0x1F, 0L);    // ISO15765_STMIN
            config.put(0x22, 0xFFFFL); // BS_TX
            config.put(0x23, 0xFFFFL); // STMIN_TX
            config.put(0x25, 0L);    // ISO15765_WFT_MAX
        }
        if (isKLine()) {
            long[][] kline = {{0x07, 40}, {0x0A, 110}, {0x0C, 10}, {0x19, 300}, {0x0E, 300}, {0x0F, 20}, {0x10, 20},
                {0x11, 50}, {0x12, 300}, {0x13, 300}, {0x14, 25}, {0x15, 50}, {0x16, 0}, {0x20, 0}, {0x21, 0}};
            for (long[] p : kline) config.put((int) p[0], p[1]);
            // ISO15765_STMIN and STMIN_TX are kept here too, with no effect: the program reads
            // them before every transaction on every channel (020 Servicelet.beforeExecute)
            config.put(0x1F, 0L);
            config.put(0x23, 0xFFFFL);
        }
        if (raw(protocol) == J1850VPW || raw(protocol) == J1850PWM) {
            config.put(0x04, 0xF1L); // NODE_ADDRESS
            config.put(0x05, 0L);    // NETWORK_LINE
        }
    }

    static int raw(int protocol) {
        return (protocol & PIN_SWITCHED) == 0 ? protocol
                : new int[] {J1850VPW, J1850PWM, ISO9141, ISO14230, CAN, ISO15765}[Math.min(protocol & 0xFF, 5)];
    }

    boolean isCan() {
        return raw(protocol) == CAN || raw(protocol) == ISO15765;
    }

    boolean isIsoTp() {
        return raw(protocol) == ISO15765;
    }

    boolean isKLine() {
        return raw(protocol) == ISO9141 || raw(protocol) == ISO14230;
    }

    private boolean validBaud(long baud) {
        switch (raw(protocol)) {
            case CAN:
            case ISO15765: return baud == 125000 || baud == 250000 || baud == 500000 || baud == 1000000;
            case ISO9141:
            case ISO14230: return baud == 10400 || baud == 10000 || baud == 9600;
            case J1850VPW: return baud == 10400 || baud == 41600;
            default: return baud == 41600 || baud == 83300;
        }
    }

    // ---------------------------------------------------------------- configuration

    synchronized long[] getConfig(long[] ids) {
        long[] result = new long[1 + 2 * ids.length];
        for (int i = 0; i < ids.length; i++) {
            Long value = config.get((int) ids[i]);
            if (value == null) {
                device.setLastError("Parameter 0x" + Long.toHexString(ids[i]) + " is not supported on channel " + id);
                result[0] = ERR_NOT_SUPPORTED;
                return result;
            }
            result[1 + 2 * i] = ids[i];
            result[2 + 2 * i] = value;
        }
        return result;
    }

    synchronized void setConfig(long[] pairs, int count) throws PassThruError {
        for (int i = 0; i + 1 < Math.min(count, pairs.length); i += 2) {
            int param = (int) pairs[i];
            long value = pairs[i + 1];
            if (!config.containsKey(param)) {
                throw new PassThruError(ERR_NOT_SUPPORTED, "Parameter 0x" + Integer.toHexString(param) + " is not supported on channel " + id);
            }
            long max = param == LOOPBACK || param == 0x20 ? 1 : param == CAN_MIXED_FORMAT || param == 0x16 ? 2
                    : param == 0x21 ? 3 : param == 0x1E || param == 0x1F || param == 0x25 || param == 0x17 || param == 0x18 ? 255 : 0xFFFF;
            boolean valid = param == DATA_RATE ? validBaud(value) : param == J1962_PINS ? validPins(value) : value >= 0 && value <= max;
            if (!valid) {
                throw new PassThruError(ERR_INVALID_IOCTL_VALUE, "Value " + value + " is not valid for parameter 0x" + Integer.toHexString(param));
            }
            // Every value set here is stored and read back. Of these parameters, only LOOPBACK and
            // CAN_MIXED_FORMAT change what this channel does. A new DATA_RATE, bit timing, ISO
            // 15765 block size or STmin, or K-line timing value alters no timing here, unlike a
            // real pass-thru, which applies them to the bus.
            config.put(param, value);
        }
    }

    private static boolean validPins(long value) {
        long a = value >> 8, b = value & 0xFF;
        return value == 0 || value >= 0 && value <= 0xFFFF && a >= 1 && a <= 16 && b >= 1 && b <= 16 && a != b;
    }

    private boolean flag(int param) {
        Long v = config.get(param);
        return v != null && v != 0;
    }

    // ---------------------------------------------------------------- filters

    synchronized int startFilter(int type, ByteBuffer mask, ByteBuffer pattern, ByteBuffer flowControl) throws PassThruError {
        if (mask == null || pattern == null) {
            throw new PassThruError(ERR_NULL_PARAMETER, "Mask and pattern messages are required");
        }
        if (type < PASS_FILTER || type > FLOW_CONTROL_FILTER) {
            throw new PassThruError(ERR_FAILED, "Filter type " + type + " is not valid");
        }
        if (filters.size() >= MAX_FILTERS) {
            throw new PassThruError(ERR_EXCEEDED_LIMIT, "Channel " + id + " already has " + MAX_FILTERS + " filters");
        }
        PassThruMessage m = PassThruMessage.read(mask, 0), p = PassThruMessage.read(pattern, 0);
        PassThruMessage fc = flowControl == null ? null : PassThruMessage.read(flowControl, 0);
        if (m == null || p == null || m.data.length != p.data.length || m.data.length == 0 || m.data.length > 12) {
            throw new PassThruError(ERR_INVALID_MSG, "Mask and pattern must have the same size, 1 to 12 bytes");
        }
        if (type == FLOW_CONTROL_FILTER) {
            if (!isIsoTp()) {
                throw new PassThruError(ERR_INVALID_MSG, "Flow control filters are for ISO 15765 channels only");
            }
            if (fc == null) {
                throw new PassThruError(ERR_NULL_PARAMETER, "A flow control filter needs a flow control message");
            }
            if (m.data.length != 4 || fc.data.length != 4) {
                throw new PassThruError(ERR_INVALID_MSG, "Flow control filter messages must hold a 4-byte CAN id");
            }
            for (Filter f : filters.values()) {
                if (f.type == FLOW_CONTROL_FILTER && (Arrays.equals(and(f.mask, f.pattern), and(m.data, p.data))
                        || Arrays.equals(f.flowControl, fc.data))) {
                    throw new PassThruError(ERR_NOT_UNIQUE, "A flow control filter for this CAN id pair already exists");
                }
            }
        }
        int filterId = nextFilterId++;
        filters.put(filterId, new Filter(type, m.data, p.data, fc == null ? null : fc.data));
        return filterId;
    }

    private static byte[] and(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < r.length; i++) r[i] = (byte) (a[i] & b[i]);
        return r;
    }

    synchronized void stopFilter(int filterId) throws PassThruError {
        if (filters.remove(filterId) == null) {
            throw new PassThruError(ERR_INVALID_FILTER_ID, "No filter " + filterId + " on channel " + id);
        }
    }

    /** The receive decision: a flow control filter's pattern, or a pass filter that no block filter overrides. */
    private boolean accepts(PassThruMessage msg) {
        boolean pass = false;
        for (Filter f : filters.values()) {
            if (msg.matches(f.mask, f.pattern)) {
                if (f.type == BLOCK_FILTER) return false;
                pass = true;
            }
        }
        return pass;
    }

    // ---------------------------------------------------------------- periodic messages

    synchronized int startPeriodic(PassThruMessage msg, long interval) throws PassThruError {
        if (interval < 5 || interval > 65535) {
            throw new PassThruError(ERR_INVALID_TIME_INTERVAL, "Interval " + interval + " ms is outside 5..65535");
        }
        if (periodics.size() >= MAX_PERIODICS) {
            throw new PassThruError(ERR_EXCEEDED_LIMIT, "Channel " + id + " already has " + MAX_PERIODICS + " periodic messages");
        }
        check(msg);
        if (isIsoTp() && msg.protocol == protocol && msg.data.length > 4 + 7) {
            throw new PassThruError(ERR_INVALID_MSG, "A periodic ISO 15765 message must fit one frame");
        }
        int msgId = nextPeriodicId++;
        periodics.put(msgId, SimulatedDevice.SCHEDULER.scheduleAtFixedRate(() -> {
            try {
                transmit(msg);
            } catch (PassThruError e) {
                device.setLastError(e.getMessage());
            }
        }, interval, interval, TimeUnit.MILLISECONDS));
        return msgId;
    }

    synchronized void stopPeriodic(int msgId) throws PassThruError {
        ScheduledFuture<?> f = periodics.remove(msgId);
        if (f == null) {
            throw new PassThruError(ERR_INVALID_MSG_ID, "No periodic message " + msgId + " on channel " + id);
        }
        f.cancel(false);
    }

    synchronized int periodicCount() {
        return periodics.size();
    }

    // ---------------------------------------------------------------- transmit and receive

    private void check(PassThruMessage msg) throws PassThruError {
        boolean mixedCan = isIsoTp() && flag(CAN_MIXED_FORMAT) && raw(msg.protocol) == CAN
                && (msg.protocol & PIN_SWITCHED) == (protocol & PIN_SWITCHED);
        if (msg.protocol != protocol && !mixedCan) {
            throw new PassThruError(ERR_MSG_PROTOCOL_ID, "Message protocol 0x" + Integer.toHexString(msg.protocol)
                    + " does not match channel protocol 0x" + Integer.toHexString(protocol));
        }
        int max = isIsoTp() && !mixedCan ? 4 + 4095 : isCan() ? 12 : 260;
        if (msg.data.length < (isCan() ? 4 : 1) || msg.data.length > max) {
            throw new PassThruError(ERR_INVALID_MSG, "Message data size " + msg.data.length + " is not valid on channel " + id);
        }
    }

    /** Writes one message: checks it, sends the TX indications, and hands it to the simulated ECUs. */
    void transmit(PassThruMessage msg) throws PassThruError {
        check(msg);
        boolean isoTp = isIsoTp() && msg.protocol == protocol;
        int canId = msg.canId();
        synchronized (this) {
            if (isoTp && msg.data.length > 4 + 7) {
                boolean fc = false;
                for (Filter f : filters.values()) {
                    fc |= f.type == FLOW_CONTROL_FILTER && PassThruMessage.matchesId(f.flowControl, canId);
                }
                if (!fc) {
                    throw new PassThruError(ERR_NO_FLOW_CONTROL, "No flow control filter for CAN id 0x" + Integer.toHexString(canId));
                }
            }
            int idFlag = isCan() && canId > 0x7FF ? RX_CAN_29BIT_ID : 0;
            if (isoTp) {
                receive(new PassThruMessage(msg.protocol, TX_DONE | idFlag, 0, Arrays.copyOf(msg.data, 4)), false);
            }
            if (flag(LOOPBACK)) {
                receive(new PassThruMessage(msg.protocol, TX_MSG_TYPE | idFlag, msg.txFlags, msg.data.clone()), false);
            }
        }
        // A K-line channel needs no five-baud or fast initialisation before the simulated ECUs
        // answer, and each answer is queued while transmit still runs, with no P2 gap. This is
        // unlike a real K-line bus, where an ECU answers only after initialisation and after its
        // P2 minimum.
        if (isKLine()) {
            kLine(msg);
            return;
        }
        // J1850 VPW and PWM messages give only their TX indications here. No simulated ECU hears
        // them, so on those channels nothing ever arrives from the bus.
        if (!isCan()) {
            return;
        }
        byte[] payload = msg.payload();
        if (!isoTp) {
            // a raw CAN frame reaches the ECUs only as an ISO-TP single frame
            int len = payload.length > 0 ? payload[0] & 0xFF : 0;
            if (len == 0 || len > 7 || len >= payload.length) {
                return;
            }
            payload = Arrays.copyOfRange(payload, 1, 1 + len);
        }
        for (SimulatedEcu ecu : device.ecus) {
            if (!ecu.hears(canId)) {
                continue;
            }
            if (isoTp && payload.length > 0 && payload[0] == 0x2A && ecu.getPeriodicId() != 0) {
                startPeriodicData();
            }
            for (SimulatedEcu.Answer a : ecu.handle(canId, payload)) {
                byte[] answer = a.payload;
                if (!isoTp) {
                    // On a raw CAN frame, an answer longer than 7 bytes is dropped. A real ECU
                    // would instead begin an ISO-TP multi-frame answer with a first frame and wait
                    // for the tester's flow control.
                    if (answer.length > 7) continue;
                    byte[] frame = new byte[8];
                    Arrays.fill(frame, (byte) 0xAA);
                    frame[0] = (byte) answer.length;
                    System.arraycopy(answer, 0, frame, 1, answer.length);
                    answer = frame;
                }
                PassThruMessage rxMsg = new PassThruMessage(msg.protocol, 0, 0, PassThruMessage.withCanId(ecu.getResponseId(), answer));
                if (a.delayMillis == 0) {
                    receive(rxMsg, true);
                } else {
                    SimulatedDevice.SCHEDULER.schedule(() -> receive(rxMsg, true), a.delayMillis, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * One frame on the K-line. The pass-thru appends the checksum unless the channel was connected
     * with ISO9141_NO_CHECKSUM (then the message's last byte is its checksum). Each ECU's answer
     * arrives whole with its checksum as the last data byte; unless NO_CHECKSUM, the device has
     * checked it and ExtraDataIndex points at it.
     */
    private void kLine(PassThruMessage msg) {
        boolean checksum = (flags & ISO9141_NO_CHECKSUM) == 0;
        byte[] frame = checksum ? SimulatedEcu.withChecksum(msg.data) : msg.data;
        for (SimulatedEcu ecu : device.ecus) {
            byte[] answer = ecu.handleKLine(frame);
            if (answer != null) {
                PassThruMessage rxMsg = new PassThruMessage(msg.protocol, 0, 0, answer);
                if (checksum) {
                    rxMsg.extraDataIndex = answer.length - 1;
                }
                receive(rxMsg, true);
            }
        }
    }

    /**
     * Starts, once, the delivery of the ECUs' periodic data frames: each a raw CAN frame on the
     * ECU's periodic CAN id, received only in CAN mixed format and through the filters.
     */
    private synchronized void startPeriodicData() {
        if (periodicData != null) {
            return;
        }
        int canProtocol = (protocol & PIN_SWITCHED) != 0 ? protocol - 1 : CAN;
        periodicData = SimulatedDevice.SCHEDULER.scheduleAtFixedRate(() -> {
            long now = System.currentTimeMillis();
            for (SimulatedEcu ecu : device.ecus) {
                if (ecu.getPeriodicId() == 0) continue;
                for (byte[] frame : ecu.duePeriodicFrames(now)) {
                    if (flag(CAN_MIXED_FORMAT)) {
                        receive(new PassThruMessage(canProtocol, 0, 0, PassThruMessage.withCanId(ecu.getPeriodicId(), frame)), true);
                    }
                }
            }
        }, 10, 10, TimeUnit.MILLISECONDS);
    }

    /** Puts a message in the receive queue; bus messages must pass the filters first. */
    synchronized void receive(PassThruMessage msg, boolean fromBus) {
        if (fromBus && !accepts(msg)) {
            return;
        }
        if (fromBus && isCan() && msg.canId() > 0x7FF) {
            msg.rxStatus |= RX_CAN_29BIT_ID;
        }
        msg.timestamp = device.timestamp();
        if (rx.size() >= RX_CAPACITY) {
            overflow = true;
            return;
        }
        rx.add(msg);
        notifyAll();
    }

    /** PassThruReadMsgs: fills up to max slots from slot offset; returns {code, count}. */
    synchronized long[] read(ByteBuffer buffer, long offset, long max, long timeout) throws InterruptedException {
        long slots = Math.max(0, Math.min(max, buffer.capacity() / PassThruMessage.SIZE - offset));
        long deadline = System.currentTimeMillis() + timeout;
        while (rx.size() < slots && timeout > 0) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) break;
            wait(left);
        }
        int n = 0;
        while (n < slots && !rx.isEmpty()) {
            rx.poll().write(buffer, (int) ((offset + n) * PassThruMessage.SIZE));
            n++;
        }
        long code = 0;
        if (overflow) {
            overflow = false;
            code = ERR_BUFFER_OVERFLOW;
            device.setLastError("Receive queue of channel " + id + " overflowed; messages were lost");
        } else if (n == 0) {
            code = timeout > 0 ? ERR_TIMEOUT : ERR_BUFFER_EMPTY;
        } else if (n < slots && timeout > 0) {
            code = ERR_TIMEOUT;
        }
        return new long[] {code, n};
    }

    /** The CLEAR_* ioctls. */
    synchronized void clear(long ioctl) throws PassThruError {
        switch ((int) ioctl) {
            case 0x07: break; // CLEAR_TX_BUFFER: messages are sent at once, nothing waits
            case 0x08: rx.clear(); overflow = false; break;
            case 0x09:
                periodics.values().forEach(f -> f.cancel(false));
                periodics.clear();
                break;
            case 0x0A: filters.clear(); break;
            case 0x0B: break; // CLEAR_FUNCT_MSG_LOOKUP_TABLE: J1850 functional table, kept empty
            default:
                throw new PassThruError(ERR_INVALID_IOCTL_ID, "Ioctl 0x" + Long.toHexString(ioctl) + " is not valid");
        }
    }

    synchronized void close() {
        if (periodicData != null) {
            periodicData.cancel(false);
            periodicData = null;
        }
        periodics.values().forEach(f -> f.cancel(false));
        periodics.clear();
        filters.clear();
        rx.clear();
        notifyAll();
    }
}
