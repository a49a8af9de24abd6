/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so. One ECU of the
 * simulated vehicle: it answers whole UDS (ISO 14229) and OBD (ISO 15031-5) request payloads
 * (the device does ISO-TP), computing every answer from the request, its own state and its
 * entry in the vehicle table. Security access checks keys with SeedKeyRule, the rule the
 * platform's key-server stand-in uses. An ECU with a K-line address also answers whole ISO 14230
 * (KWP2000) frames on the K-line: header, service data and checksum.
 */
package com.melbevan.stubs.j2534;

import com.melbevan.stubs.security.SeedKeyRule;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

final class SimulatedEcu {

    /** The functional request CAN id that every ECU hears. */
    static final int FUNCTIONAL_ID = 0x7DF;
    /** The K-line functional target address (ISO 14230-4) that every K-line ECU hears. */
    static final int KLINE_FUNCTIONAL = 0x33;
    /** S3 server timer: a non-default session falls back after this long without a request. */
    static final long S3_MILLIS = 5000;
    /** Delay of the final answer after a 0x78 response-pending. */
    static final int PENDING_DELAY_MILLIS = 150;
    static final int MAX_BLOCK_LENGTH = 0x0402;

    /** One answer payload and how long after the request it goes on the bus. */
    static final class Answer {
        final int delayMillis;
        final byte[] payload;

        Answer(int delayMillis, byte[] payload) {
            this.delayMillis = delayMillis;
            this.payload = payload;
        }
    }

    /** A negative response code. */
    private static final class Nrc extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Nrc(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private final VehicleTable.Ecu table;
    private final Map<Integer, byte[]> dids = new LinkedHashMap<>();
    private final Map<Integer, Integer> dtcs = new LinkedHashMap<>();
    /** Per DTC: its snapshot record 01 (record number, DID count, DIDs and values) and its occurrence counter. */
    private final Map<Integer, byte[]> snapshots = new LinkedHashMap<>();
    private final Map<Integer, Integer> occurrences = new LinkedHashMap<>();
    /** Dynamically defined DIDs (0x2C): each a list of {source DID, position from 1, size}. */
    private final Map<Integer, List<int[]>> dynamicDids = new LinkedHashMap<>();
    /** Periodic identifiers (0x2A) sent: pDID to {period in ms, time of the next frame}. */
    private final Map<Integer, long[]> periodics = new LinkedHashMap<>();
    private final byte[] memory;
    private final Set<Integer> startedRoutines = new HashSet<>();
    private final Set<Integer> ranRoutines = new HashSet<>();
    private final Random random = new Random();

    private int session = 1;
    private int securityLevel = 0;
    private byte[] seed;
    private int seedLevel;
    private int failedKeys;
    private long lockedUntil;
    private long lastRequest = System.currentTimeMillis();
    private boolean dtcSettingOn = true;
    private int communicationControl = 0;
    private long downloadAddress = -1;
    private int downloadRemaining;
    private int blockCounter;
    private boolean pending;

    SimulatedEcu(VehicleTable.Ecu table) {
        this.table = table;
        table.dids.forEach((k, v) -> dids.put(k, v.clone()));
        dtcs.putAll(table.dtcs);
        ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
        snapshot.write(0x01);
        snapshot.write(table.snapshotDids.size());
        for (int did : table.snapshotDids) {
            snapshot.write(did >> 8);
            snapshot.write(did);
            snapshot.writeBytes(table.dids.get(did));
        }
        dtcs.forEach((dtc, status) -> {
            snapshots.put(dtc, snapshot.toByteArray());
            occurrences.put(dtc, (status & 0x20) != 0 ? 1 : 0);
        });
        memory = new byte[table.memoryLength];
        Arrays.fill(memory, (byte) 0xFF);
    }

    String getName() {
        return table.name;
    }

    int getRequestId() {
        return table.requestId;
    }

    int getResponseId() {
        return table.responseId;
    }

    /** Whether this ECU receives a frame sent to the CAN id. */
    boolean hears(int canId) {
        return canId == table.requestId || canId == FUNCTIONAL_ID;
    }

    /** Handles one request payload; returns the answers, none when the ECU stays silent. */
    synchronized List<Answer> handle(int canId, byte[] req) {
        List<Answer> answers = new ArrayList<>();
        if (req.length == 0) {
            return answers;
        }
        boolean functional = canId == FUNCTIONAL_ID;
        int sid = req[0] & 0xFF;
        long now = System.currentTimeMillis();
        if (session != 1 && now - lastRequest > S3_MILLIS) {
            session = 1;
            securityLevel = 0;
        }
        lastRequest = now;
        if (sid >= 0x01 && sid <= 0x0A) {
            if (table.obd) {
                byte[] r = obd(sid, req);
                if (r != null) {
                    answers.add(new Answer(0, r));
                } else if (!functional) {
                    answers.add(new Answer(0, new byte[] {0x7F, (byte) sid, 0x12}));
                }
            }
            return answers;
        }
        pending = false;
        try {
            byte[] r = uds(sid, req, now);
            if (pending) {
                answers.add(new Answer(0, new byte[] {0x7F, (byte) sid, 0x78}));
            }
            if (r != null) {
                answers.add(new Answer(pending ? PENDING_DELAY_MILLIS : 0, r));
            }
        } catch (Nrc nrc) {
            boolean silentOnFunctional = nrc.code == 0x11 || nrc.code == 0x12 || nrc.code == 0x31
                    || nrc.code == 0x7E || nrc.code == 0x7F;
            if (!(functional && silentOnFunctional)) {
                answers.add(new Answer(pending ? PENDING_DELAY_MILLIS : 0, new byte[] {0x7F, (byte) sid, (byte) nrc.code}));
            }
        }
        return answers;
    }

    // ---------------------------------------------------------------- K-line (ISO 14230)

    /**
     * Handles one frame heard on the K-line: format byte (10 physical, 11 functional addressing,
     * the length in its low 6 bits or, when 0, in a length byte after the addresses), target,
     * source, service data, checksum. Returns the answer frame, in the header form of the request,
     * to the source and with its checksum; null when the frame is not for this ECU, is corrupt or
     * needs no answer.
     */
    synchronized byte[] handleKLine(byte[] frame) {
        if (table.klineAddress == 0 || frame.length < 5) {
            return null;
        }
        int format = frame[0] & 0xFF;
        boolean lengthByte = (format & 0x3F) == 0;
        int header = lengthByte ? 4 : 3;
        int length = lengthByte ? frame[3] & 0xFF : format & 0x3F;
        int target = (format & 0xC0) == 0x80 ? table.klineAddress : (format & 0xC0) == 0xC0 ? KLINE_FUNCTIONAL : -1;
        // Only the physical (10) and functional (11) header forms are answered. A frame in either
        // of the other two ISO 14230-2 forms, without address information (00) or the exception
        // form (01), gets a target of -1, which no byte matches, so it goes unanswered even though
        // ISO 14230-2 defines both forms.
        if ((frame[1] & 0xFF) != target || length == 0 || frame.length != header + length + 1
                || withChecksum(Arrays.copyOf(frame, frame.length - 1))[frame.length - 1] != frame[frame.length - 1]) {
            return null;
        }
        byte[] req = Arrays.copyOfRange(frame, header, header + length);
        byte[] answer;
        try {
            // Any service is answered, even before StartCommunication, and StopCommunication
            // leaves nothing closed. A real ISO 14230 ECU stays silent until a fast or five-baud
            // initialisation has opened communication, and after StopCommunication it needs a new
            // initialisation.
            answer = kwp(req);
        } catch (Nrc nrc) {
            answer = new byte[] {0x7F, req[0], (byte) nrc.code};
        }
        if (answer == null) {
            return null;
        }
        lengthByte |= answer.length > 0x3F;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(lengthByte ? 0x80 : 0x80 | answer.length);
        out.write(frame[2]);
        out.write(table.klineAddress);
        if (lengthByte) {
            out.write(answer.length);
        }
        out.writeBytes(answer);
        return withChecksum(out.toByteArray());
    }

    /** The frame with its ISO 14230-2 checksum appended: the sum of its bytes modulo 256. */
    static byte[] withChecksum(byte[] frame) {
        byte[] r = Arrays.copyOf(frame, frame.length + 1);
        for (byte b : frame) {
            r[frame.length] += b;
        }
        return r;
    }

    /**
     * The KWP2000 (ISO 14230-3) services: StartCommunication (key bytes EF 8F), StopCommunication,
     * TesterPresent (02: no answer) and ReadDataByCommonIdentifier of one DID of the table.
     */
    private byte[] kwp(byte[] req) throws Nrc {
        switch (req[0] & 0xFF) {
            case 0x81: return new byte[] {(byte) 0xC1, (byte) 0xEF, (byte) 0x8F};
            case 0x82: return new byte[] {(byte) 0xC2};
            case 0x3E:
                if (req.length > 2 || req.length == 2 && req[1] != 0x01 && req[1] != 0x02) throw new Nrc(0x12);
                return req.length == 2 && req[1] == 0x02 ? null : new byte[] {0x7E};
            case 0x22: {
                if (req.length != 3) throw new Nrc(0x12);
                byte[] value = readDid(u16(req, 1));
                if (value == null) throw new Nrc(0x31);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x62);
                out.write(req, 1, 2);
                out.writeBytes(value);
                return out.toByteArray();
            }
            default:
                throw new Nrc(0x11);
        }
    }

    // ---------------------------------------------------------------- UDS

    private byte[] uds(int sid, byte[] req, long now) throws Nrc {
        switch (sid) {
            case 0x10: return withSubFunction(req, sessionControl(req));
            case 0x11: return withSubFunction(req, ecuReset(req));
            case 0x3E:
                length(req, 2);
                if ((req[1] & 0x7F) != 0) throw new Nrc(0x12);
                return withSubFunction(req, new byte[] {0x7E, 0x00});
            case 0x22: return readDids(req);
            case 0x2E: return writeDid(req);
            case 0x19: return readDtcs(req);
            case 0x24: return readScaling(req);
            case 0x2C: return withSubFunction(req, defineDid(req));
            case 0x2A: return readPeriodic(req, now);
            case 0x14: return clearDtcs(req);
            case 0x27: return securityAccess(req, now);
            case 0x31: return withSubFunction(req, routineControl(req));
            case 0x2F: return ioControl(req);
            case 0x23: return readMemory(req);
            case 0x3D: return writeMemory(req);
            case 0x34: return requestDownload(req);
            case 0x36: return transferData(req);
            case 0x37: return transferExit(req);
            case 0x28:
                if (req.length < 3) throw new Nrc(0x13);
                if ((req[1] & 0x7F) > 3) throw new Nrc(0x12);
                notDefaultSession();
                communicationControl = req[1] & 0x7F;
                return withSubFunction(req, new byte[] {0x68, (byte) communicationControl});
            case 0x85:
                if (req.length < 2) throw new Nrc(0x13);
                int type = req[1] & 0x7F;
                if (type != 1 && type != 2) throw new Nrc(0x12);
                notDefaultSession();
                dtcSettingOn = type == 1;
                return withSubFunction(req, new byte[] {(byte) 0xC5, (byte) type});
            default:
                throw new Nrc(0x11);
        }
    }

    /** Drops the positive answer when the request sets the suppressPosRspMsgIndicationBit. */
    private static byte[] withSubFunction(byte[] req, byte[] positive) {
        return (req[1] & 0x80) != 0 ? null : positive;
    }

    private static void length(byte[] req, int n) throws Nrc {
        if (req.length != n) throw new Nrc(0x13);
    }

    private void notDefaultSession() throws Nrc {
        if (session == 1) throw new Nrc(0x7F);
    }

    private void unlocked() throws Nrc {
        if (securityLevel == 0) throw new Nrc(0x33);
    }

    private byte[] sessionControl(byte[] req) throws Nrc {
        length(req, 2);
        int s = req[1] & 0x7F;
        if (s < 1 || s > 3) throw new Nrc(0x12);
        if (s != session) {
            securityLevel = 0;
            seed = null;
        }
        session = s;
        // P2 = 50 ms, P2* = 5000 ms (10 ms units)
        return new byte[] {0x50, (byte) s, 0x00, 0x32, 0x01, (byte) 0xF4};
    }

    private byte[] ecuReset(byte[] req) throws Nrc {
        length(req, 2);
        int type = req[1] & 0x7F;
        if (type < 1 || type > 3) throw new Nrc(0x12);
        session = 1;
        securityLevel = 0;
        seed = null;
        downloadAddress = -1;
        startedRoutines.clear();
        communicationControl = 0;
        dtcSettingOn = true;
        return new byte[] {0x51, (byte) type};
    }

    private byte[] readDid(int did) {
        if (did == 0xF186) {
            return new byte[] {(byte) session};
        }
        if (dynamicDids.containsKey(did)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int[] portion : dynamicDids.get(did)) {
                out.write(dids.get(portion[0]), portion[1] - 1, portion[2]);
            }
            return out.toByteArray();
        }
        return dids.get(did);
    }

    private byte[] readDids(byte[] req) throws Nrc {
        if (req.length < 3 || (req.length - 1) % 2 != 0) throw new Nrc(0x13);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x62);
        boolean any = false;
        for (int i = 1; i < req.length; i += 2) {
            int did = u16(req, i);
            byte[] value = readDid(did);
            if (value != null) {
                any = true;
                out.write(did >> 8);
                out.write(did);
                out.writeBytes(value);
            }
        }
        if (!any) throw new Nrc(0x31);
        return out.toByteArray();
    }

    private byte[] writeDid(byte[] req) throws Nrc {
        if (req.length < 4) throw new Nrc(0x13);
        int did = u16(req, 1);
        if (!dids.containsKey(did) || !table.writableDids.contains(did)) throw new Nrc(0x31);
        notDefaultSession();
        unlocked();
        if (req.length - 3 != dids.get(did).length) throw new Nrc(0x13);
        dids.put(did, Arrays.copyOfRange(req, 3, req.length));
        return new byte[] {0x6E, req[1], req[2]};
    }

    private byte[] readDtcs(byte[] req) throws Nrc {
        if (req.length < 2) throw new Nrc(0x13);
        int sub = req[1] & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x59);
        out.write(sub);
        if (sub == 0x04 || sub == 0x06) {
            // snapshot (04) or extended data (06) of one DTC: DTC, record number
            length(req, 6);
            int dtc = (u16(req, 2) << 8) | (req[4] & 0xFF);
            int record = req[5] & 0xFF;
            if (!dtcs.containsKey(dtc) || (record != 0x01 && record != 0xFF)) throw new Nrc(0x31);
            out.write(dtc >> 16);
            out.write(dtc >> 8);
            out.write(dtc);
            out.write(dtcs.get(dtc));
            if (sub == 0x04) {
                out.writeBytes(snapshots.get(dtc));
            } else {
                out.write(0x01); // record 01: occurrence counter
                out.write(occurrences.get(dtc));
            }
            return out.toByteArray();
        }
        out.write(0xFF); // status availability mask
        switch (sub) {
            case 0x01: {
                length(req, 3);
                int count = 0;
                for (int status : dtcs.values()) {
                    if ((status & req[2] & 0xFF) != 0) count++;
                }
                out.write(0x01); // ISO 14229-1 DTC format
                out.write(count >> 8);
                out.write(count);
                return out.toByteArray();
            }
            case 0x02:
            case 0x0A: {
                length(req, sub == 0x02 ? 3 : 2);
                int mask = sub == 0x02 ? req[2] & 0xFF : 0xFF;
                for (Map.Entry<Integer, Integer> e : dtcs.entrySet()) {
                    if (sub == 0x0A || (e.getValue() & mask) != 0) {
                        out.write(e.getKey() >> 16);
                        out.write(e.getKey() >> 8);
                        out.write(e.getKey());
                        out.write(e.getValue());
                    }
                }
                return out.toByteArray();
            }
            default:
                // ReadDTCInformation knows only sub-functions 01, 02, 04, 06 and 0A here. Every
                // other sub-function that ISO 14229-1 defines gets NRC 0x12, as an unknown one
                // would.
                throw new Nrc(0x12);
        }
    }

    private byte[] clearDtcs(byte[] req) throws Nrc {
        length(req, 4);
        int group = (u16(req, 1) << 8) | (req[3] & 0xFF);
        if (group == 0xFFFFFF) {
            dtcs.clear();
        } else if (dtcs.remove(group) == null) {
            throw new Nrc(0x31);
        }
        snapshots.keySet().retainAll(dtcs.keySet());
        occurrences.keySet().retainAll(dtcs.keySet());
        pending = true;
        return new byte[] {0x54};
    }

    /** 0x24: one scalingByte a DID, its type from the table entry (ascii, io bit-mapped, else unsigned) and its length. */
    private byte[] readScaling(byte[] req) throws Nrc {
        length(req, 3);
        int did = u16(req, 1);
        byte[] value = readDid(did);
        if (value == null) throw new Nrc(0x31);
        boolean ascii = value.length > 0;
        for (byte b : value) {
            ascii &= b >= 0x20 && b < 0x7F;
        }
        int type = table.ioDids.contains(did) ? 0x2 : ascii && value.length > 2 ? 0x6 : 0x0;
        return new byte[] {0x64, req[1], req[2], (byte) (type << 4 | Math.min(value.length, 0x0F))};
    }

    /** 0x2A: transmission mode 01-03 (slow, medium, fast) starts the pDIDs, 04 stops them (all when none given). */
    private byte[] readPeriodic(byte[] req, long now) throws Nrc {
        if (req.length < 2 || (req.length < 3 && req[1] != 0x04)) throw new Nrc(0x13);
        int mode = req[1] & 0xFF;
        if (mode < 1 || mode > 4) throw new Nrc(0x31);
        if (table.periodicId == 0) throw new Nrc(0x11);
        if (mode == 4) {
            if (req.length == 2) {
                periodics.clear();
            }
            for (int i = 2; i < req.length; i++) {
                periodics.remove(req[i] & 0xFF);
            }
            return new byte[] {0x6A};
        }
        for (int i = 2; i < req.length; i++) {
            byte[] value = readDid(0xF200 | (req[i] & 0xFF));
            if (value == null || value.length > 7) throw new Nrc(0x31);
        }
        long period = mode == 1 ? 1000 : mode == 2 ? 200 : 50;
        for (int i = 2; i < req.length; i++) {
            periodics.put(req[i] & 0xFF, new long[] {period, now});
        }
        return new byte[] {0x6A};
    }

    int getPeriodicId() {
        return table.periodicId;
    }

    /** The periodic data frames due at the time (pDID and the DID's value); a pDID whose DID is gone stops. */
    synchronized List<byte[]> duePeriodicFrames(long now) {
        List<byte[]> frames = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : new ArrayList<>(periodics.entrySet())) {
            if (now < e.getValue()[1]) continue;
            byte[] value = readDid(0xF200 | e.getKey());
            if (value == null) {
                periodics.remove(e.getKey());
                continue;
            }
            e.getValue()[1] = now + e.getValue()[0];
            byte[] frame = new byte[1 + value.length];
            frame[0] = (byte) (int) e.getKey();
            System.arraycopy(value, 0, frame, 1, value.length);
            frames.add(frame);
        }
        return frames;
    }

    /** 0x2C: 01 defines a DID in F200-F3FF from portions of other DIDs, 03 clears one or all. */
    private byte[] defineDid(byte[] req) throws Nrc {
        if (req.length < 2) throw new Nrc(0x13);
        int sub = req[1] & 0x7F;
        if (sub == 0x01) {
            if (req.length < 8 || (req.length - 4) % 4 != 0) throw new Nrc(0x13);
            int did = u16(req, 2);
            if (did < 0xF200 || did > 0xF3FF) throw new Nrc(0x31);
            List<int[]> portions = new ArrayList<>();
            for (int i = 4; i < req.length; i += 4) {
                int source = u16(req, i);
                int position = req[i + 2] & 0xFF;
                int size = req[i + 3] & 0xFF;
                byte[] value = dids.get(source);
                if (value == null || position < 1 || size < 1 || position - 1 + size > value.length) throw new Nrc(0x31);
                portions.add(new int[] {source, position, size});
            }
            dynamicDids.computeIfAbsent(did, k -> new ArrayList<>()).addAll(portions);
            return new byte[] {0x6C, 0x01, req[2], req[3]};
        }
        // Sub-function 02, defineByMemoryAddress in ISO 14229-1, is not supported here and gets
        // NRC 0x12. Only 01 (define by identifier) and 03 (clear) are handled.
        if (sub != 0x03) throw new Nrc(0x12);
        if (req.length == 2) {
            dynamicDids.clear();
            return new byte[] {0x6C, 0x03};
        }
        length(req, 4);
        if (dynamicDids.remove(u16(req, 2)) == null) throw new Nrc(0x31);
        return new byte[] {0x6C, 0x03, req[2], req[3]};
    }

    private byte[] securityAccess(byte[] req, long now) throws Nrc {
        if (req.length < 2) throw new Nrc(0x13);
        int sub = req[1] & 0x7F;
        if (sub == 0 || sub > 0x7E) throw new Nrc(0x12);
        notDefaultSession();
        if (now < lockedUntil) throw new Nrc(0x37);
        int level = (sub + 1) / 2;
        if (sub % 2 == 1) {
            length(req, 2);
            if (securityLevel == level) {
                return new byte[] {0x67, (byte) sub, 0, 0, 0, 0};
            }
            seed = new byte[4];
            do {
                random.nextBytes(seed);
            } while (seed[0] == 0 && seed[1] == 0 && seed[2] == 0 && seed[3] == 0);
            seedLevel = level;
            return new byte[] {0x67, (byte) sub, seed[0], seed[1], seed[2], seed[3]};
        }
        if (seed == null || seedLevel != level) throw new Nrc(0x24);
        byte[] expected = SeedKeyRule.keyFor(seed);
        seed = null;
        if (!Arrays.equals(expected, Arrays.copyOfRange(req, 2, req.length))) {
            if (++failedKeys >= 3) {
                failedKeys = 0;
                lockedUntil = now + 10_000;
                throw new Nrc(0x36);
            }
            throw new Nrc(0x35);
        }
        failedKeys = 0;
        securityLevel = level;
        return new byte[] {0x67, (byte) sub};
    }

    private byte[] routineControl(byte[] req) throws Nrc {
        if (req.length < 4) throw new Nrc(0x13);
        int sub = req[1] & 0x7F;
        if (sub < 1 || sub > 3) throw new Nrc(0x12);
        int rid = u16(req, 2);
        byte[] result = table.routines.get(rid);
        if (result == null) throw new Nrc(0x31);
        if (table.secureRoutines.contains(rid)) {
            notDefaultSession();
            unlocked();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x71);
        out.write(sub);
        out.write(rid >> 8);
        out.write(rid);
        switch (sub) {
            case 1:
                if (req.length == 12 && memory.length > 0) {
                    // option record: 4-byte address and 4-byte size of the memory to erase
                    int[] range = range(u32(req, 4), u32(req, 8));
                    Arrays.fill(memory, range[0], range[0] + range[1], (byte) 0xFF);
                }
                startedRoutines.add(rid);
                ranRoutines.add(rid);
                pending = table.pendingRoutines.contains(rid);
                out.writeBytes(result);
                break;
            case 2:
                if (!startedRoutines.remove(rid)) throw new Nrc(0x24);
                break;
            default:
                if (!ranRoutines.contains(rid)) throw new Nrc(0x24);
                out.writeBytes(result);
                break;
        }
        return out.toByteArray();
    }

    private byte[] ioControl(byte[] req) throws Nrc {
        if (req.length < 4) throw new Nrc(0x13);
        int did = u16(req, 1);
        if (!table.ioDids.contains(did)) throw new Nrc(0x31);
        notDefaultSession();
        int param = req[3] & 0xFF;
        switch (param) {
            case 0x00:
            case 0x01:
                length(req, 4);
                dids.put(did, table.dids.get(did).clone());
                break;
            case 0x02:
                length(req, 4);
                break;
            case 0x03:
                if (req.length - 4 != dids.get(did).length) throw new Nrc(0x13);
                dids.put(did, Arrays.copyOfRange(req, 4, req.length));
                break;
            default:
                throw new Nrc(0x31);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x6F);
        out.write(did >> 8);
        out.write(did);
        out.write(param);
        out.writeBytes(dids.get(did));
        return out.toByteArray();
    }

    /** Parses addressAndLengthFormatIdentifier, address and size at index i; returns {offset, size, end index}. */
    private int[] memoryRequest(byte[] req, int i) throws Nrc {
        if (req.length <= i) throw new Nrc(0x13);
        int alfid = req[i] & 0xFF;
        int addrLen = alfid & 0x0F;
        int sizeLen = alfid >> 4;
        if (addrLen == 0 || sizeLen == 0 || addrLen > 4 || sizeLen > 4 || req.length < i + 1 + addrLen + sizeLen) {
            throw new Nrc(0x13);
        }
        long address = number(req, i + 1, addrLen);
        long size = number(req, i + 1 + addrLen, sizeLen);
        int[] r = range(address, size);
        return new int[] {r[0], r[1], i + 1 + addrLen + sizeLen};
    }

    /** Checks a memory range; returns {offset into memory, size}. */
    private int[] range(long address, long size) throws Nrc {
        long offset = address - table.memoryStart;
        if (size <= 0 || offset < 0 || offset + size > memory.length) throw new Nrc(0x31);
        return new int[] {(int) offset, (int) size};
    }

    private byte[] readMemory(byte[] req) throws Nrc {
        int[] m = memoryRequest(req, 1);
        if (m[2] != req.length) throw new Nrc(0x13);
        byte[] out = new byte[1 + m[1]];
        out[0] = 0x63;
        System.arraycopy(memory, m[0], out, 1, m[1]);
        return out;
    }

    private byte[] writeMemory(byte[] req) throws Nrc {
        int[] m = memoryRequest(req, 1);
        if (req.length != m[2] + m[1]) throw new Nrc(0x13);
        unlocked();
        System.arraycopy(req, m[2], memory, m[0], m[1]);
        byte[] out = Arrays.copyOfRange(req, 0, m[2]);
        out[0] = 0x7D;
        return out;
    }

    private byte[] requestDownload(byte[] req) throws Nrc {
        // The dataFormatIdentifier in req[1] is never read. Any compression or encryption method
        // is accepted, and the data is later stored exactly as sent. Under ISO 14229-1, an ECU
        // rejects a method it does not support with NRC 0x31.
        int[] m = memoryRequest(req, 2);
        if (m[2] != req.length) throw new Nrc(0x13);
        if (session != 2) throw new Nrc(0x7F);
        unlocked();
        downloadAddress = m[0];
        downloadRemaining = m[1];
        blockCounter = 1;
        return new byte[] {0x74, 0x20, (byte) (MAX_BLOCK_LENGTH >> 8), (byte) MAX_BLOCK_LENGTH};
    }

    private byte[] transferData(byte[] req) throws Nrc {
        if (downloadAddress < 0) throw new Nrc(0x24);
        if (req.length < 3 || req.length > MAX_BLOCK_LENGTH) throw new Nrc(0x13);
        if ((req[1] & 0xFF) != (blockCounter & 0xFF)) throw new Nrc(0x73);
        int n = req.length - 2;
        if (n > downloadRemaining) throw new Nrc(0x71);
        System.arraycopy(req, 2, memory, (int) downloadAddress, n);
        downloadAddress += n;
        downloadRemaining -= n;
        blockCounter++;
        return new byte[] {0x76, req[1]};
    }

    private byte[] transferExit(byte[] req) throws Nrc {
        if (downloadAddress < 0 || downloadRemaining != 0) throw new Nrc(0x24);
        downloadAddress = -1;
        pending = true;
        return new byte[] {0x77};
    }

    // ---------------------------------------------------------------- OBD

    /** Answers an OBD request; null when nothing asked for is supported. */
    private byte[] obd(int mode, byte[] req) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(mode + 0x40);
        switch (mode) {
            case 0x01:
                for (int i = 1; i < req.length && i <= 6; i++) {
                    int pid = req[i] & 0xFF;
                    byte[] v = pid % 0x20 == 0 ? bitmap(pid, table.pids.keySet()) : table.pids.get(pid);
                    if (v != null) {
                        out.write(pid);
                        out.writeBytes(v);
                    }
                }
                break;
            case 0x02:
                Set<Integer> frozen = new TreeSet<>(table.freezeFrame.keySet());
                frozen.add(0x02);
                for (int i = 1; i + 1 < req.length; i += 2) {
                    int pid = req[i] & 0xFF;
                    if (req[i + 1] != 0) continue;
                    byte[] v = pid % 0x20 == 0 ? bitmap(pid, frozen)
                            : pid == 0x02 ? freezeFrameDtc() : table.freezeFrame.get(pid);
                    if (v != null) {
                        out.write(pid);
                        out.write(0);
                        out.writeBytes(v);
                    }
                }
                break;
            case 0x03:
                return obdDtcs(out, 0x08, false);
            case 0x04:
                // Mode 04 empties only the stored DTCs. The freeze frame PIDs from the vehicle
                // table and the mode 06 test results still answer as before, unlike ISO 15031-5,
                // where clearing diagnostic information also erases freeze frame data and test
                // results. Permanent DTCs (mode 0A) staying put matches that standard.
                dtcs.clear();
                return out.toByteArray();
            case 0x06:
                if (req.length < 2) return null;
                int mid = req[1] & 0xFF;
                if (mid % 0x20 == 0) {
                    Set<Integer> mids = new TreeSet<>();
                    table.monitors.forEach(m -> mids.add(m[0]));
                    byte[] v = bitmap(mid, mids);
                    if (v != null) {
                        out.write(mid);
                        out.writeBytes(v);
                    }
                } else {
                    for (int[] m : table.monitors) {
                        if (m[0] == mid) {
                            out.write(m[0]);
                            out.write(m[1]);
                            out.write(m[2]);
                            for (int k = 3; k < 6; k++) {
                                out.write(m[k] >> 8);
                                out.write(m[k]);
                            }
                        }
                    }
                }
                break;
            case 0x07:
                return obdDtcs(out, 0x04, false);
            case 0x09:
                if (req.length < 2) return null;
                int info = req[1] & 0xFF;
                byte[] v = null;
                if (info == 0x00) {
                    v = bitmap(0, new TreeSet<>(Arrays.asList(0x02, 0x04, 0x0A)));
                    out.write(info);
                } else if (info == 0x02 && dids.containsKey(0xF190)) {
                    v = padded(dids.get(0xF190), 17);
                } else if (info == 0x04 && dids.containsKey(0xF188)) {
                    v = padded(dids.get(0xF188), 16);
                } else if (info == 0x0A) {
                    v = padded(("ECM-" + table.name).getBytes(), 20);
                }
                if (v == null) return null;
                if (info != 0x00) {
                    out.write(info);
                    out.write(1); // number of data items
                }
                out.writeBytes(v);
                return out.toByteArray();
            case 0x08:
                if (req.length < 2) return null;
                int tid = req[1] & 0xFF;
                if (tid % 0x20 == 0) {
                    byte[] tests = bitmap(tid, table.obdTests);
                    if (tests == null) return null;
                    out.write(tid);
                    out.writeBytes(tests);
                } else if (table.obdTests.contains(tid)) {
                    out.write(tid); // the test is started
                } else {
                    return null;
                }
                return out.toByteArray();
            case 0x0A:
                return obdDtcs(out, 0, true);
            default:
                return null;
        }
        return out.size() > 1 ? out.toByteArray() : null;
    }

    private byte[] obdDtcs(ByteArrayOutputStream out, int statusBit, boolean permanent) {
        List<Integer> list = new ArrayList<>();
        if (permanent) {
            list.addAll(table.permanentDtcs);
        } else {
            dtcs.forEach((dtc, status) -> {
                if ((status & statusBit) != 0) list.add(dtc);
            });
        }
        out.write(list.size());
        for (int dtc : list) {
            out.write(dtc >> 16);
            out.write(dtc >> 8);
        }
        return out.toByteArray();
    }

    private byte[] freezeFrameDtc() {
        for (Map.Entry<Integer, Integer> e : dtcs.entrySet()) {
            if ((e.getValue() & 0x08) != 0) {
                return new byte[] {(byte) (e.getKey() >> 16), (byte) (e.getKey() >> 8)};
            }
        }
        return new byte[] {0, 0};
    }

    /** The 4-byte support bitmap for base+1..base+0x20; null when base is past every supported number. */
    private static byte[] bitmap(int base, Set<Integer> supported) {
        boolean beyond = false;
        byte[] b = new byte[4];
        for (int p : supported) {
            if (p > base && p <= base + 0x20) {
                int bit = p - base - 1;
                b[bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
            beyond |= p > base;
        }
        if (!beyond && base != 0) {
            return null;
        }
        for (int p : supported) {
            if (p > base + 0x20) {
                b[3] |= 0x01;
            }
        }
        return b;
    }

    private static byte[] padded(byte[] value, int length) {
        return Arrays.copyOf(value, length);
    }

    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    private static long u32(byte[] b, int i) {
        return number(b, i, 4);
    }

    private static long number(byte[] b, int i, int n) {
        long v = 0;
        for (int k = 0; k < n; k++) {
            v = (v << 8) | (b[i + k] & 0xFF);
        }
        return v;
    }
}
