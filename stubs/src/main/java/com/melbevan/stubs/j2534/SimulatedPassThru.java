/*
 * Stand-in for a J2534 (v04.04) pass-thru device and its vendor DLL, reached by 007's DllWrapper
 * and DirectPeriodicMessageBuffer through the C shim libvci_jni.so (stubs/src/main/c/vci_jni.c),
 * which hands every native call to the static method of the same name here. Results follow the
 * shim's conventions that the Java side reads: long[] with the J2534 return code in slot 0
 * (connect: channel id in slot 0, code in slot 1), messages in direct little-endian buffers of
 * 4152-byte PASSTHRU_MSG slots, GET_CONFIG/SET_CONFIG as id/value pairs.
 */
package com.melbevan.stubs.j2534;

import static com.melbevan.stubs.j2534.PassThruError.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public final class SimulatedPassThru {

    /** The only device instance name the simulated device answers to, besides the default (null). */
    public static final String DEVICE_NAME = "SIMVCI-0001";

    private static final Map<Integer, String> libraries = new HashMap<>();
    private static final Map<Integer, String> lastErrors = new HashMap<>();
    private static final Map<Integer, SimulatedDevice> devices = new HashMap<>();
    private static final Map<Integer, SimulatedChannel> channels = new HashMap<>();
    private static int nextLibrary = 0;
    private static int nextDevice = 1;
    private static int nextChannel = 1;

    private SimulatedPassThru() {
    }

    static synchronized void setLastError(int dll, String text) {
        lastErrors.put(dll, text);
    }

    private static synchronized void checkLibrary(int dll) throws PassThruError {
        if (!libraries.containsKey(dll)) {
            throw new PassThruError(ERR_FAILED, "J2534 library " + dll + " is not loaded");
        }
    }

    private static synchronized SimulatedDevice device(long id, int dll) throws PassThruError {
        checkLibrary(dll);
        SimulatedDevice d = devices.get((int) id);
        if (d == null) {
            throw new PassThruError(ERR_INVALID_DEVICE_ID, "No open device " + id);
        }
        return d;
    }

    private static synchronized SimulatedChannel channel(long id, int dll) throws PassThruError {
        checkLibrary(dll);
        SimulatedChannel c = channels.get((int) id);
        if (c == null) {
            throw new PassThruError(ERR_INVALID_CHANNEL_ID, "No connected channel " + id);
        }
        return c;
    }

    /** The device of a device id or, failing that, of a channel id (READ_VBATT takes either). */
    private static synchronized SimulatedDevice deviceOrChannel(long id, int dll) throws PassThruError {
        checkLibrary(dll);
        if (devices.containsKey((int) id)) {
            return devices.get((int) id);
        }
        return channel(id, dll).device;
    }

    private interface Call {
        long[] run() throws PassThruError, InterruptedException;
    }

    /** Runs a call; a failure sets the last error and puts its code in slot codeSlot of a result of size n. */
    private static long[] call(int dll, int n, int codeSlot, Call c) {
        try {
            return c.run();
        } catch (PassThruError e) {
            setLastError(dll, e.getMessage());
            long[] r = new long[n];
            r[codeSlot] = e.code;
            return r;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            setLastError(dll, "Interrupted");
            long[] r = new long[n];
            r[codeSlot] = ERR_FAILED;
            return r;
        }
    }

    // ---------------------------------------------------------------- library

    /** Loads the vendor library; returns its index, or -1 when the path is not an installed J2534 library. */
    public static synchronized int setJ2534Dll(String path) {
        if (path == null || !SimulatedRegistry.isFunctionLibrary(path)) {
            return -1;
        }
        int index = nextLibrary++;
        libraries.put(index, path);
        return index;
    }

    public static synchronized void unloadJ2534Dll(int dll) {
        devices.values().removeIf(d -> {
            if (d.dll != dll) return false;
            d.channels.keySet().forEach(channels::remove);
            d.close();
            return true;
        });
        libraries.remove(dll);
        lastErrors.remove(dll);
    }

    public static boolean isBridge(int dll) {
        return false;
    }

    public static long bridgeSetLibrary(int dll, String library) {
        setLastError(dll, "The simulated device is no 64-to-32-bit bridge");
        return ERR_NOT_SUPPORTED;
    }

    public static long bridgeCloseLibrary(int dll) {
        setLastError(dll, "The simulated device is no 64-to-32-bit bridge");
        return ERR_NOT_SUPPORTED;
    }

    public static synchronized String getLastError(int dll) {
        String e = lastErrors.get(dll);
        return e == null ? "" : e;
    }

    // ---------------------------------------------------------------- device

    public static long[] openDevice(String name, int dll) {
        return call(dll, 2, 0, () -> {
            synchronized (SimulatedPassThru.class) {
                checkLibrary(dll);
                if (name != null && !name.isEmpty() && !name.equals(DEVICE_NAME)) {
                    throw new PassThruError(ERR_DEVICE_NOT_CONNECTED, "No device named " + name + " is connected");
                }
                if (!devices.isEmpty()) {
                    throw new PassThruError(ERR_DEVICE_IN_USE, "Device " + DEVICE_NAME + " is already open");
                }
                SimulatedDevice d = new SimulatedDevice(nextDevice++, dll);
                devices.put(d.id, d);
                return new long[] {0, d.id};
            }
        });
    }

    public static long closeDevice(long deviceId, int dll) {
        return call(dll, 1, 0, () -> {
            synchronized (SimulatedPassThru.class) {
                SimulatedDevice d = device(deviceId, dll);
                d.channels.keySet().forEach(channels::remove);
                d.close();
                devices.remove(d.id);
                return new long[] {0};
            }
        })[0];
    }

    public static String[] getInterfaceInfo(long deviceId, long infoType, int dll) {
        try {
            device(deviceId, dll);
            // The infoType argument is ignored and the same three fixed version strings come back
            // for any open device, whereas a real J2534 PassThruReadVersion reports the firmware,
            // library and API versions of the device in hand.
            return new String[] {"SIM-FW 1.0.0", "SIM-DLL 04.04.1", "04.04"};
        } catch (PassThruError e) {
            setLastError(dll, e.getMessage());
            return null;
        }
    }

    public static long setProgrammingVoltage(long deviceId, long pin, long millivolts, int dll) {
        return call(dll, 1, 0, () -> {
            device(deviceId, dll).setProgrammingVoltage(pin, millivolts);
            return new long[] {0};
        })[0];
    }

    // ---------------------------------------------------------------- channel

    /** Returns {channel id, code}. */
    public static long[] connect(long deviceId, long protocol, long flags, long baud, int dll) {
        return call(dll, 2, 1, () -> {
            synchronized (SimulatedPassThru.class) {
                SimulatedDevice d = device(deviceId, dll);
                for (SimulatedChannel c : d.channels.values()) {
                    if (c.protocol == protocol) {
                        throw new PassThruError(ERR_CHANNEL_IN_USE, "Protocol 0x" + Long.toHexString(protocol) + " is already connected on channel " + c.id);
                    }
                }
                SimulatedChannel c = new SimulatedChannel(d, nextChannel, (int) protocol, flags, baud);
                nextChannel++;
                d.channels.put(c.id, c);
                channels.put(c.id, c);
                return new long[] {c.id, 0};
            }
        });
    }

    public static long disconnect(long channelId, int dll) {
        return call(dll, 1, 0, () -> {
            synchronized (SimulatedPassThru.class) {
                SimulatedChannel c = channel(channelId, dll);
                c.device.channels.remove(c.id);
                channels.remove(c.id);
                c.close();
                return new long[] {0};
            }
        })[0];
    }

    public static long[] readMessages(long channelId, ByteBuffer msgs, long offset, long maxMsgs, long timeout, int dll) {
        return call(dll, 2, 0, () -> {
            if (msgs == null) throw new PassThruError(ERR_NULL_PARAMETER, "No message buffer");
            long[] r = channel(channelId, dll).read(msgs, offset, maxMsgs, timeout);
            if (r[0] == ERR_TIMEOUT || r[0] == ERR_BUFFER_EMPTY) {
                setLastError(dll, r[1] + " messages read before the timeout");
            }
            return r;
        });
    }

    /** Writes numMsgs messages starting at the buffer's position; returns {code, written}. */
    public static long[] writeMessages(long channelId, ByteBuffer msgs, long numMsgs, long timeout, int dll) {
        long[] written = {0};
        long[] r = call(dll, 2, 0, () -> {
            if (msgs == null) throw new PassThruError(ERR_NULL_PARAMETER, "No message buffer");
            SimulatedChannel c = channel(channelId, dll);
            for (int i = 0; i < numMsgs; i++) {
                PassThruMessage m = PassThruMessage.read(msgs, msgs.position() + i * PassThruMessage.SIZE);
                if (m == null) throw new PassThruError(ERR_INVALID_MSG, "Message " + i + " has an invalid DataSize");
                c.transmit(m);
                written[0]++;
            }
            return new long[] {0, written[0]};
        });
        r[1] = written[0];
        return r;
    }

    /** msgs is the direct buffer of DirectPeriodicMessageBuffer; slot 0 holds the message. Returns {code, id}. */
    public static long[] startPeriodicMessages(long channelId, Object msgs, long interval, int dll) {
        return call(dll, 2, 0, () -> {
            if (!(msgs instanceof ByteBuffer)) throw new PassThruError(ERR_NULL_PARAMETER, "No periodic message");
            PassThruMessage m = PassThruMessage.read((ByteBuffer) msgs, 0);
            if (m == null) throw new PassThruError(ERR_INVALID_MSG, "The periodic message has an invalid DataSize");
            return new long[] {0, channel(channelId, dll).startPeriodic(m, interval)};
        });
    }

    public static long stopPeriodicMessages(long channelId, long msgId, int dll) {
        return call(dll, 1, 0, () -> {
            channel(channelId, dll).stopPeriodic((int) msgId);
            return new long[] {0};
        })[0];
    }

    /** Returns {code, filter id}. */
    public static long[] startMessageFilter(long channelId, long type, Object mask, Object pattern, Object flowControl, int dll) {
        return call(dll, 2, 0, () -> new long[] {0, channel(channelId, dll).startFilter((int) type,
                (ByteBuffer) mask, (ByteBuffer) pattern, (ByteBuffer) flowControl)});
    }

    public static long stopMessageFilter(long channelId, long filterId, int dll) {
        return call(dll, 1, 0, () -> {
            channel(channelId, dll).stopFilter((int) filterId);
            return new long[] {0};
        })[0];
    }

    // ---------------------------------------------------------------- ioctls

    /** READ_VBATT: {code, mV}. */
    public static long[] controlIoctlBattery(long id, int dll) {
        return call(dll, 2, 0, () -> new long[] {0, deviceOrChannel(id, dll).batteryVoltage()});
    }

    /** READ_PROG_VOLTAGE: {code, mV}. */
    public static long[] controlIoctlProgVoltage(long id, int dll) {
        return call(dll, 2, 0, () -> new long[] {0, deviceOrChannel(id, dll).programmingVoltage()});
    }

    /** GET_CONFIG: {code, id0, value0, id1, value1, ...}. */
    public static long[] controlIoctlGetConfig(long channelId, long ioctl, long[] ids, int dll) {
        return call(dll, 1 + 2 * (ids == null ? 0 : ids.length), 0, () -> {
            if (ids == null) throw new PassThruError(ERR_NULL_PARAMETER, "No parameter list");
            return channel(channelId, dll).getConfig(ids);
        });
    }

    /** SET_CONFIG: pairs holds count longs, id/value in turn. */
    public static long controlIoctlSetConfig(long channelId, long ioctl, long[] pairs, int count, int dll) {
        return call(dll, 1, 0, () -> {
            if (pairs == null) throw new PassThruError(ERR_NULL_PARAMETER, "No parameter list");
            channel(channelId, dll).setConfig(pairs, count);
            return new long[] {0};
        })[0];
    }

    /** FIVE_BAUD_INIT on K-line: in holds the target address; returns {code, key byte 1, key byte 2}. */
    public static long[] fiveBaudInit(long channelId, byte[] in, int dll) {
        return call(dll, 3, 0, () -> {
            SimulatedChannel c = channel(channelId, dll);
            if (!c.isKLine()) throw new PassThruError(ERR_INVALID_IOCTL_ID, "FIVE_BAUD_INIT is for ISO 9141 and ISO 14230 channels");
            if (in == null || in.length != 1) throw new PassThruError(ERR_NULL_PARAMETER, "FIVE_BAUD_INIT needs one target address byte");
            // No K-line traffic takes place here: only target address 0x33 gets an answer, with
            // fixed key bytes chosen by protocol, whereas a real device sends the address at 5
            // baud and returns whatever key bytes the ECU sends back.
            if ((in[0] & 0xFF) != 0x33) throw new PassThruError(ERR_FAILED, "No ECU answered address 0x" + Integer.toHexString(in[0] & 0xFF));
            return SimulatedChannel.raw(c.protocol) == SimulatedChannel.ISO9141 ? new long[] {0, 0x08, 0x08} : new long[] {0, 0x8F, 0xEF};
        });
    }

    /** FAST_INIT on ISO 14230: in is a StartCommunication request; its answer goes to out when given. */
    public static long fastInit(long channelId, ByteBuffer in, ByteBuffer out, int dll) {
        return call(dll, 1, 0, () -> {
            SimulatedChannel c = channel(channelId, dll);
            if (SimulatedChannel.raw(c.protocol) != SimulatedChannel.ISO14230) {
                throw new PassThruError(ERR_INVALID_IOCTL_ID, "FAST_INIT is for ISO 14230 channels");
            }
            PassThruMessage req = in == null ? null : PassThruMessage.read(in, 0);
            if (req == null) throw new PassThruError(ERR_NULL_PARAMETER, "FAST_INIT needs a request message");
            byte[] d = req.data;
            int header = d.length > 0 && (d[0] & 0xC0) != 0 ? 3 : 1;
            if (d.length < header + 1 || (d[header] & 0xFF) != 0x81) {
                throw new PassThruError(ERR_INVALID_MSG, "FAST_INIT needs a StartCommunication (0x81) request");
            }
            // The StartCommunication answer is built locally from the request header, with fixed
            // key bytes, and nothing is sent on the bus; a real device transmits the request after
            // the wake-up pattern and returns the ECU's own response.
            if (out != null) {
                byte[] answer = header == 3 ? new byte[] {(byte) 0x83, d[2], d[1], (byte) 0xC1, (byte) 0xEF, (byte) 0x8F}
                        : new byte[] {(byte) 0x03, (byte) 0xC1, (byte) 0xEF, (byte) 0x8F};
                PassThruMessage m = new PassThruMessage(c.protocol, 0, 0, answer);
                m.timestamp = c.device.timestamp();
                m.write(out, 0);
            }
            return new long[] {0};
        })[0];
    }

    /** The CLEAR_* ioctls on a channel, and CLEAR_LAST_USED_DEVICE (0x10001), which has no state to clear here. */
    public static long clear(long id, long ioctl, int dll) {
        return call(dll, 1, 0, () -> {
            if (ioctl == 0x10001) {
                checkLibrary(dll);
            } else {
                channel(id, dll).clear(ioctl);
            }
            return new long[] {0};
        })[0];
    }

    /** Message counters of the vendor library; the simulated one keeps none and returns the count it is given. */
    public static int setCount(int index, int count) {
        return count;
    }

    public static int setCount2(int index, int count) {
        return count;
    }

    // ---------------------------------------------------------------- DirectPeriodicMessageBuffer

    /** A native-order buffer of size PASSTHRU_MSG slots. */
    public static ByteBuffer getNativePeriodicBuffer(int size) {
        return ByteBuffer.allocateDirect(Math.max(1, size) * PassThruMessage.SIZE).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The buffer stays referenced by the Java side, so the garbage collector frees it. */
    public static void releaseNativeBuffer() {
    }
}
