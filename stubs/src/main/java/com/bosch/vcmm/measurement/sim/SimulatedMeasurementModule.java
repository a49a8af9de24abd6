/*
 * Stand-in for the Bosch VCMM measurement module behind com.bosch.vcmm.measurement.JMmApiInterface: a
 * simulated module that keeps channel, coupling, DMM mode, scaling and IOCTL state, measures the signals of a
 * small bench table, raises probe and module events through ICallback, and streams scope samples.
 *
 * The bench (what is wired to each channel) is set with system properties vcmm.sim.<channel>.<quantity>, e.g.
 * vcmm.sim.MM_CH_1.voltage=12.6, or with setInput(...). Quantities and defaults: voltage 12.6 V, acAmplitude 2 V,
 * frequency 1000 Hz, resistance 100 ohm, current 1.5 A, temperature 85 degC, pressure 101.3 kPa. The module's
 * own temperature is vcmm.sim.moduleTemperature (35 degC). At start a probe stylus with torch (PRB_TICK_LED) is
 * attached to MM_CH_1.
 */
package com.bosch.vcmm.measurement.sim;

import com.bosch.vcmm.measurement.ICallback;
import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.CH_COUPLING;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.DMM_MODE;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_CH_ID;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_IOCTL_TYPE;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_PRB_ID;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_POWER;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.OUT_OF_RANGE;
import com.bosch.vcmm.measurement.vo.JMmStartMxData;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.bosch.vcmm.measurement.vo.MmApiLastError;
import com.bosch.vcmm.measurement.vo.MmApiProbeItem;
import com.bosch.vcmm.measurement.vo.MmReadMXData;
import com.bosch.vcmm.measurement.vo.MmReadSyncMXData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SimulatedMeasurementModule implements JMmApiInterface {

    public static final long IOCTL_COUPLING = 1610616833L;
    public static final long IOCTL_DMM_MODE = 1610616837L;
    public static final long IOCTL_HW_SCALING = 1610616838L;
    public static final long IOCTL_READ_DMM = 1610616842L;
    public static final long IOCTL_TORCH = 1610616845L;
    public static final long IOCTL_ZERO = 1610616846L;
    public static final long IOCTL_OUTPUT_ENABLE = 1610616847L;
    public static final long IOCTL_GAIN = 1610616849L;
    public static final long IOCTL_HOLD_PERIOD = 1610616850L;
    public static final long IOCTL_SAMPLE_PERIOD = 1610620929L;
    public static final long IOCTL_CAPTURE_BUFFER = 1610620938L;
    public static final long IOCTL_MODULE_TEMPERATURE = 1610625025L;

    /** Probe state: connected (bits 0-1 = 2) with closed jaws (bits 2-3 = 8). */
    public static final long PROBE_CONNECTED = 2 | 8;
    /** Auto range limits of the DMM in micro units. */
    private static final long AUTO_RANGE_MAX = 600_000_000L;
    /** Sample period resolution: 10 ns; shortest period 1 us. */
    private static final BigInteger PERIOD_RESOLUTION_PS = BigInteger.valueOf(10_000);
    private static final BigInteger PERIOD_MIN_PS = BigInteger.valueOf(1_000_000);
    private static final int SCOPE_HEADER_SIZE = 44;

    private static final String[] QUANTITIES =
            {"voltage", "acAmplitude", "frequency", "resistance", "current", "temperature", "pressure"};
    private static final double[] DEFAULTS = {12.6, 2.0, 1000.0, 100.0, 1.5, 85.0, 101.3};

    private final long startNanos = System.nanoTime();
    private final Map<Integer, Channel> channels = new TreeMap<>();
    private final Map<Integer, MmApiProbeItem> probes = new TreeMap<>();
    private final Map<Integer, Map<String, Double>> bench = new TreeMap<>();
    private final Map<Long, Object> moduleIoctls = new LinkedHashMap<>();
    private final List<Object[]> callbacks = new ArrayList<>();
    private final Map<Long, Stream> streams = new LinkedHashMap<>();
    private long nextMx = 1;
    private MmApiLastError lastError;

    /** State of one connected channel. */
    private static final class Channel {
        final int id;
        CH_COUPLING coupling = CH_COUPLING.MM_DC;
        DMM_MODE mode = DMM_MODE.DMM_VOLTAGE;
        /** Hardware scaling (full-scale range) per DMM mode; 0 = auto range. */
        final Map<DMM_MODE, BigInteger> range = new LinkedHashMap<>();
        long zeroOffset;
        boolean torch;
        boolean output;
        long gain = 1;
        BigInteger holdPeriod = BigInteger.valueOf(1000);
        byte[] waveform = new byte[0];
        final Map<Long, Object> ioctls = new LinkedHashMap<>();

        Channel(int id) {
            this.id = id;
        }
    }

    /** One running stream (JMMStartMX). */
    private static final class Stream {
        final BigInteger periodPs;
        final int blockSize;
        final int[] channelIds;
        long sampleIndex;
        long startNanos = System.nanoTime();
        boolean cancelled;

        Stream(BigInteger periodPs, int blockSize, int[] channelIds) {
            this.periodPs = periodPs;
            this.blockSize = blockSize;
            this.channelIds = channelIds;
        }
    }

    public SimulatedMeasurementModule() {
        probes.put(MM_API_CH_ID.MM_CH_1.getID(),
                new MmApiProbeItem(MM_API_PRB_ID.PRB_TICK_LED.getID(), MM_API_CH_ID.MM_CH_1.getID(), PROBE_CONNECTED));
    }

    // ------------------------------------------------------------------ the API

    @Override
    public synchronized int JMMConnectChannel(MM_API_CH_ID channelId) throws MeasurementException {
        if (channelId == null || channelId == MM_API_CH_ID.MM_CH_NULL) {
            throw error("Invalid channel " + channelId, MeasurementException.ERR_INVALID_PARAMETER);
        }
        channels.put(channelId.getID(), new Channel(channelId.getID()));
        return channelId.getID();
    }

    @Override
    public synchronized void JMMDisconnectChannel(long channelHandle) throws MeasurementException {
        channel(channelHandle);
        channels.remove((int) channelHandle);
    }

    @Override
    public synchronized MmApiIOCTLItem JMMIOCTL(long channelHandle, long ioctlId, MmApiIOCTLItem input)
            throws MeasurementException {
        if (input == null) {
            throw error("No IOCTL item", MeasurementException.ERR_INVALID_PARAMETER);
        }
        MmApiIOCTLItem result = new MmApiIOCTLItem();
        result.setIoctlType(input.getIoctlType());
        Object value = input.getIoctlValue();
        if (channelHandle == -1) {
            if (ioctlId == IOCTL_MODULE_TEMPERATURE) {
                result.setIoctlValue(Integer.valueOf((int) Math.round(
                        Double.parseDouble(System.getProperty("vcmm.sim.moduleTemperature", "35")))));
            } else if (ioctlId == IOCTL_SAMPLE_PERIOD) {
                BigInteger requested = typed(value, BigInteger.class, MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64, input);
                BigInteger[] qr = requested.divideAndRemainder(PERIOD_RESOLUTION_PS);
                BigInteger real = qr[1].signum() == 0 ? requested : qr[0].add(BigInteger.ONE).multiply(PERIOD_RESOLUTION_PS);
                real = real.max(PERIOD_MIN_PS);
                moduleIoctls.put(ioctlId, real);
                result.setIoctlValue(real);
            } else {
                moduleIoctls.put(ioctlId, value);
                result.setIoctlValue(value);
            }
            return result;
        }
        Channel ch = channel(channelHandle);
        if (ioctlId == IOCTL_COUPLING) {
            ch.coupling = typed(value, CH_COUPLING.class, MM_API_IOCTL_TYPE.MM_IOCTL_ENUM, input);
        } else if (ioctlId == IOCTL_DMM_MODE) {
            ch.mode = typed(value, DMM_MODE.class, MM_API_IOCTL_TYPE.MM_IOCTL_ENUM, input);
        } else if (ioctlId == IOCTL_HW_SCALING) {
            ch.range.put(ch.mode, typed(value, BigInteger.class, MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64, input));
        } else if (ioctlId == IOCTL_READ_DMM) {
            if (input.getIoctlType() != MM_API_IOCTL_TYPE.MM_IOCTL_DMM_VALUE) {
                throw error("DMM read needs MM_IOCTL_DMM_VALUE", MeasurementException.ERR_INVALID_PARAMETER);
            }
            result.setIoctlValue(readDmm(ch));
            return result;
        } else if (ioctlId == IOCTL_TORCH) {
            MmApiProbeItem probe = probes.get(ch.id);
            if (probe == null || probe.getProbeID() != MM_API_PRB_ID.PRB_TICK_LED.getID()) {
                throw error("No probe with torch on channel " + ch.id, MeasurementException.ERR_INVALID_PARAMETER);
            }
            ch.torch = typed(value, MM_POWER.class, MM_API_IOCTL_TYPE.MM_IOCTL_ENUM, input) == MM_POWER.MM_ON;
        } else if (ioctlId == IOCTL_ZERO) {
            if (typed(value, MM_POWER.class, MM_API_IOCTL_TYPE.MM_IOCTL_ENUM, input) == MM_POWER.MM_ON) {
                // what is across the probe now becomes zero
                ch.zeroOffset += readDmm(ch).getDcValue();
            }
        } else if (ioctlId == IOCTL_OUTPUT_ENABLE) {
            ch.output = typed(value, Number.class, MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32, input).longValue() != 0;
        } else if (ioctlId == IOCTL_GAIN) {
            ch.gain = typed(value, Number.class, MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32, input).longValue();
        } else if (ioctlId == IOCTL_HOLD_PERIOD) {
            ch.holdPeriod = typed(value, BigInteger.class, MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64, input);
        }
        ch.ioctls.put(ioctlId, value);
        result.setIoctlValue(value);
        return result;
    }

    @Override
    public synchronized void JMMWriteChannel(long channelHandle, byte[] data) throws MeasurementException {
        channel(channelHandle).waveform = data == null ? new byte[0] : data.clone();
    }

    @Override
    public synchronized MmApiProbeItem[] JMMGetProbes() {
        return probes.values().toArray(new MmApiProbeItem[0]);
    }

    @Override
    public synchronized void JMMRegisterEvent(long eventMask, ICallback callback) throws MeasurementException {
        if (callback == null) {
            throw error("No callback", MeasurementException.ERR_INVALID_PARAMETER);
        }
        callbacks.add(new Object[] {eventMask, callback});
    }

    @Override
    public synchronized void JMMUnregisterEvent(long eventMask, ICallback callback) {
        callbacks.removeIf(c -> c[1] == callback && ((Long) c[0] & eventMask) != 0);
    }

    @Override
    public synchronized JMmStartMxData JMMStartMX(BigInteger samplePeriodPicoSeconds, long blockSize)
            throws MeasurementException {
        if (channels.isEmpty()) {
            throw error("No channel connected", MeasurementException.ERR_CHANNEL_NOT_CONNECTED);
        }
        if (samplePeriodPicoSeconds == null || samplePeriodPicoSeconds.signum() <= 0 || blockSize <= 0) {
            throw error("Invalid sample period or block size", MeasurementException.ERR_INVALID_PARAMETER);
        }
        int[] ids = channels.keySet().stream().mapToInt(Integer::intValue).toArray();
        Stream stream = new Stream(samplePeriodPicoSeconds, (int) blockSize, ids);
        long handle = nextMx++;
        streams.put(handle, stream);
        JMmStartMxData data = new JMmStartMxData();
        data.setPhMX(handle);
        data.setReadBufferSize(SCOPE_HEADER_SIZE + 4L * ids.length + blockSize * 4L * ids.length);
        return data;
    }

    @Override
    public MmReadMXData JMMReadMX(long mxHandle, long timeoutSeconds, long bufferSize) throws MeasurementException {
        Stream stream;
        long waitNanos;
        synchronized (this) {
            stream = streams.get(mxHandle);
            if (stream == null) {
                throw error("Unknown MX handle " + mxHandle, MeasurementException.ERR_INVALID_PARAMETER);
            }
            if (stream.cancelled) {
                throw error("MX cancelled", MeasurementException.ERR_MX_CANCELLED);
            }
            long blockEnd = stream.periodPs.multiply(BigInteger.valueOf(stream.sampleIndex + stream.blockSize))
                    .divide(BigInteger.valueOf(1000)).longValue();
            waitNanos = Math.min(blockEnd - (System.nanoTime() - stream.startNanos), timeoutSeconds * 1_000_000_000L);
        }
        if (waitNanos > 0) {
            try {
                Thread.sleep(waitNanos / 1_000_000, (int) (waitNanos % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (stream.cancelled) {
                throw error("MX cancelled", MeasurementException.ERR_MX_CANCELLED);
            }
            byte[] block = scopeBlock(stream, stream.sampleIndex, stream.blockSize);
            stream.sampleIndex += stream.blockSize;
            if (bufferSize > 0 && block.length > bufferSize) {
                throw error("Read buffer too small: " + bufferSize + " < " + block.length,
                        MeasurementException.ERR_INVALID_PARAMETER);
            }
            MmReadMXData data = new MmReadMXData();
            data.setData(block);
            data.setBufferSize(block.length);
            return data;
        }
    }

    @Override
    public synchronized void JMMCancelMX(long mxHandle) throws MeasurementException {
        Stream stream = streams.get(mxHandle);
        if (stream == null) {
            throw error("Unknown MX handle " + mxHandle, MeasurementException.ERR_INVALID_PARAMETER);
        }
        stream.cancelled = true;
    }

    @Override
    public synchronized MmReadSyncMXData JMMReadSyncMX(long startId, long endId, long bufferSize, byte[] buffer,
                                                       String uploadPath) throws MeasurementException {
        Stream stream = null;
        for (Stream s : streams.values()) {
            stream = s;
        }
        if (stream == null) {
            throw error("No capture", MeasurementException.ERR_INVALID_PARAMETER);
        }
        MmReadSyncMXData data = new MmReadSyncMXData();
        if (startId == 0 && endId == 0) {
            data.setStartID(0);
            data.setEndID(Math.max(0, stream.sampleIndex - 1));
            data.setBufferSize(SCOPE_HEADER_SIZE + 4L * stream.channelIds.length * (1 + stream.sampleIndex));
            return data;
        }
        if (endId < startId) {
            throw error("Invalid capture range", MeasurementException.ERR_INVALID_PARAMETER);
        }
        byte[] block = scopeBlock(stream, startId, (int) (endId - startId + 1));
        if (uploadPath != null && !uploadPath.isEmpty()) {
            try (FileOutputStream out = new FileOutputStream(uploadPath)) {
                out.write(block);
            } catch (IOException e) {
                throw error("Upload failed: " + e.getMessage(), MeasurementException.ERR_INVALID_PARAMETER);
            }
        }
        data.setStartID(startId);
        data.setEndID(endId);
        data.setBufferSize(block.length);
        data.setData(block);
        return data;
    }

    @Override
    public synchronized MmApiLastError JMMGetLastError() throws MeasurementException {
        if (lastError == null) {
            MmApiLastError none = new MmApiLastError();
            none.setErrorDesc("No error");
            return none;
        }
        return lastError;
    }

    // ------------------------------------------------------------------ the simulated bench

    /** Sets what is wired to a channel, in base units (V, ohm, Hz, A, degC, kPa). */
    public synchronized void setInput(MM_API_CH_ID channel, String quantity, double value) {
        bench.computeIfAbsent(channel.getID(), k -> new LinkedHashMap<>()).put(quantity, value);
    }

    /** Plugs a probe into a channel and raises the probe-connected event. */
    public void attachProbe(MM_API_PRB_ID probe, MM_API_CH_ID channel) {
        synchronized (this) {
            probes.put(channel.getID(), new MmApiProbeItem(probe.getID(), channel.getID(), PROBE_CONNECTED));
        }
        raiseEvent(1, 2, channel.getID());
    }

    /** Unplugs the probe of a channel and raises the probe-removed event. */
    public void removeProbe(MM_API_CH_ID channel) {
        synchronized (this) {
            probes.remove(channel.getID());
            Channel ch = channels.get(channel.getID());
            if (ch != null) {
                ch.torch = false;
                ch.zeroOffset = 0;
            }
        }
        raiseEvent(1, 1, channel.getID());
    }

    /** Presses (true) or releases the probe button of a channel. */
    public void pressProbe(MM_API_CH_ID channel, boolean pressed) {
        raiseEvent(1, pressed ? 5 : 6, channel.getID());
    }

    /** Raises a module event: 1 disconnected, 2 power removed, 3 power restored, 4 stream stopped. */
    public void raiseModuleEvent(int subEvent) {
        raiseEvent(2, subEvent, 0);
    }

    public synchronized boolean isTorchOn(MM_API_CH_ID channel) {
        Channel ch = channels.get(channel.getID());
        return ch != null && ch.torch;
    }

    public synchronized boolean isConnected(MM_API_CH_ID channel) {
        return channels.containsKey(channel.getID());
    }

    // ------------------------------------------------------------------ internals

    private void raiseEvent(int type, int subType, int extra) {
        List<ICallback> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] c : callbacks) {
                if (((Long) c[0] & type) != 0) {
                    targets.add((ICallback) c[1]);
                }
            }
        }
        for (ICallback cb : targets) {
            cb.callBackFunction(micros(), type, subType, extra);
        }
    }

    private long micros() {
        return (System.nanoTime() - startNanos) / 1000;
    }

    private double input(int channel, String quantity) {
        Map<String, Double> set = bench.get(channel);
        if (set != null && set.containsKey(quantity)) {
            return set.get(quantity);
        }
        String key = "vcmm.sim." + MM_API_CH_ID.getById(channel) + "." + quantity;
        String configured = System.getProperty(key);
        if (configured != null) {
            return Double.parseDouble(configured);
        }
        for (int i = 0; i < QUANTITIES.length; i++) {
            if (QUANTITIES[i].equals(quantity)) {
                return DEFAULTS[i];
            }
        }
        throw new IllegalArgumentException("Unknown quantity " + quantity);
    }

    /** The DC value that the channel's probe delivers, in micro units of its quantity. */
    private long probeValue(Channel ch, MmApiProbeItem probe) {
        int id = probe.getProbeID();
        if (id == MM_API_PRB_ID.PRB_LOW_APM.getID() || id == MM_API_PRB_ID.PRB_HIGH_APM.getID()) {
            return Math.round(input(ch.id, "current") * 1e6);
        }
        if (id == MM_API_PRB_ID.PRB_TEMPERATURE.getID()) {
            return Math.round(input(ch.id, "temperature") * 1e6);
        }
        if (id == MM_API_PRB_ID.PRB_PVT.getID()) {
            return Math.round(input(ch.id, "pressure") / 6.894757293168361 * 1e6); // kPa -> micro psi
        }
        if (ch.mode == DMM_MODE.DMM_RESISTANCE) {
            return Math.round(input(ch.id, "resistance") * 1e6);
        }
        if (ch.coupling == CH_COUPLING.MM_AC) {
            return 0; // AC coupling removes the DC part
        }
        Channel generator = channels.get(MM_API_CH_ID.MM_CH_2.getID());
        if (generator != null && generator.output && ch.waveform.length > 0) {
            // signal injection: the mean of the written waveform, 0..255 = 0..5 V before the gain
            long sum = 0;
            for (byte b : ch.waveform) {
                sum += b & 0xFF;
            }
            return Math.round((double) sum / ch.waveform.length / 255.0 * 5.0 * ch.gain * 1e6);
        }
        return Math.round(input(ch.id, "voltage") * 1e6);
    }

    private DmmValue readDmm(Channel ch) {
        DmmValue value = new DmmValue();
        value.setTimeStampValue(micros());
        MmApiProbeItem probe = probes.get(ch.id);
        if (probe == null || (probe.getProbeState() & 3) != 2) {
            return value; // nothing attached: invalid, zero
        }
        long dc = probeValue(ch, probe) - (ch.mode == DMM_MODE.DMM_RESISTANCE ? ch.zeroOffset : 0);
        // the range is for voltage and resistance; current, temperature and pressure probes are not held to it
        int id = probe.getProbeID();
        boolean ranged = id != MM_API_PRB_ID.PRB_LOW_APM.getID() && id != MM_API_PRB_ID.PRB_HIGH_APM.getID()
                && id != MM_API_PRB_ID.PRB_TEMPERATURE.getID() && id != MM_API_PRB_ID.PRB_PVT.getID();
        BigInteger scaling = ranged ? ch.range.getOrDefault(ch.mode, BigInteger.ZERO) : BigInteger.ZERO;
        long range = scaling.signum() == 0 ? AUTO_RANGE_MAX : scaling.min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
        value.setDcValid(1);
        if (dc > range) {
            value.seteOor(OUT_OF_RANGE.OOR_HIGH);
            value.setDcValid(0);
            dc = range;
        } else if (dc < -range) {
            value.seteOor(OUT_OF_RANGE.OOR_LOW);
            value.setDcValid(0);
            dc = -range;
        }
        value.setDcValue(dc);
        double frequency = input(ch.id, "frequency");
        if (ch.coupling == CH_COUPLING.MM_AC && frequency > 0 && input(ch.id, "acAmplitude") > 0) {
            value.setPeriodValue(BigInteger.valueOf(Math.round(1e9 / frequency)));
            value.setFreqValid(1);
        }
        return value;
    }

    /** One stream block in scope header format 1 with one average-32 value per channel and sample. */
    private byte[] scopeBlock(Stream stream, long firstSample, int samples) {
        int nch = stream.channelIds.length;
        ByteBuffer buf = ByteBuffer.allocate(SCOPE_HEADER_SIZE + 4 * nch + samples * 4 * nch)
                .order(ByteOrder.LITTLE_ENDIAN);
        BigInteger startPs = stream.periodPs.multiply(BigInteger.valueOf(firstSample));
        buf.put(0, (byte) 1);
        buf.putShort(2, (short) SCOPE_HEADER_SIZE);
        buf.putInt(4, (int) (startPs.divide(BigInteger.valueOf(1_000_000)).longValue() + stream.startNanos / 1000
                - startNanos / 1000));
        buf.putLong(28, stream.periodPs.longValue());
        buf.putInt(36, samples);
        buf.put(40, (byte) nch);
        buf.put(41, (byte) (4 * nch));
        buf.putShort(42, (short) stream.periodPs.multiply(BigInteger.valueOf(samples))
                .divide(BigInteger.valueOf(1_000_000_000)).longValue());
        for (int c = 0; c < nch; c++) {
            int pos = SCOPE_HEADER_SIZE + 4 * c;
            buf.put(pos, (byte) stream.channelIds[c]);
            buf.put(pos + 2, (byte) 1);
        }
        int pos = SCOPE_HEADER_SIZE + 4 * nch;
        double periodS = stream.periodPs.doubleValue() * 1e-12;
        for (int i = 0; i < samples; i++) {
            double t = (firstSample + i) * periodS;
            for (int c = 0; c < nch; c++) {
                int id = stream.channelIds[c];
                Channel ch = channels.get(id);
                double dc = ch != null && ch.coupling == CH_COUPLING.MM_AC ? 0 : input(id, "voltage");
                double v = dc + input(id, "acAmplitude") * Math.sin(2 * Math.PI * input(id, "frequency") * t);
                buf.putInt(pos, (int) Math.round(v * 1e6)); // microvolts
                pos += 4;
            }
        }
        return buf.array();
    }

    private Channel channel(long handle) throws MeasurementException {
        Channel ch = channels.get((int) handle);
        if (ch == null) {
            throw error("Channel " + handle + " not connected", MeasurementException.ERR_CHANNEL_NOT_CONNECTED);
        }
        return ch;
    }

    private <T> T typed(Object value, Class<T> type, MM_API_IOCTL_TYPE expected, MmApiIOCTLItem item)
            throws MeasurementException {
        if (!type.isInstance(value) || item.getIoctlType() != expected) {
            throw error("IOCTL value " + value + " of type " + item.getIoctlType() + " is not a " + expected,
                    MeasurementException.ERR_INVALID_PARAMETER);
        }
        return type.cast(value);
    }

    private MeasurementException error(String message, int code) {
        MmApiLastError e = new MmApiLastError();
        e.setErrorCode(code);
        e.setErrorDesc(message);
        lastError = e;
        return new MeasurementException(message, code);
    }
}
