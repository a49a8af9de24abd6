/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so. The table of the
 * simulated vehicle's ECUs, read from a small text file: by default the resource
 * com/melbevan/stubs/j2534/vehicle.txt, or the file named by the system property
 * stubs.j2534.vehicle. The file's header comment describes the format.
 */
package com.melbevan.stubs.j2534;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VehicleTable {

    static final String PROPERTY = "stubs.j2534.vehicle";
    static final String RESOURCE = "vehicle.txt";

    /** One ECU of the table. Values are copied into each device's ECU state, so writes stay per device. */
    static final class Ecu {
        String name;
        int requestId;
        int responseId;
        boolean obd;
        final Map<Integer, byte[]> dids = new LinkedHashMap<>();
        final Set<Integer> writableDids = new HashSet<>();
        final Set<Integer> ioDids = new HashSet<>();
        final Map<Integer, Integer> dtcs = new LinkedHashMap<>();
        final Set<Integer> permanentDtcs = new HashSet<>();
        final Map<Integer, byte[]> routines = new LinkedHashMap<>();
        final Set<Integer> pendingRoutines = new HashSet<>();
        final Set<Integer> secureRoutines = new HashSet<>();
        final Map<Integer, byte[]> pids = new LinkedHashMap<>();
        final Map<Integer, byte[]> freezeFrame = new LinkedHashMap<>();
        final List<int[]> monitors = new ArrayList<>();
        final List<Integer> snapshotDids = new ArrayList<>();
        final Set<Integer> obdTests = new HashSet<>();
        /** CAN id of the periodic (0x2A) data frames, 0 when the ECU sends none. */
        int periodicId;
        /** Its ISO 14230 (KWP2000) address on the K-line, 0 when it is not on the K-line. */
        int klineAddress;
        long memoryStart;
        int memoryLength;
    }

    private VehicleTable() {
    }

    static List<Ecu> load() {
        String file = System.getProperty(PROPERTY);
        try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
                : VehicleTable.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Simulated vehicle table " + RESOURCE + " not found");
            }
            return parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read simulated vehicle table " + (file != null ? file : RESOURCE), e);
        }
    }

    static List<Ecu> parse(BufferedReader reader) throws IOException {
        List<Ecu> ecus = new ArrayList<>();
        Ecu ecu = null;
        String line;
        int lineNo = 0;
        while ((line = reader.readLine()) != null) {
            lineNo++;
            int hash = line.indexOf('#');
            String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            if (f[0].isEmpty()) {
                continue;
            }
            try {
                if (f[0].equals("ecu")) {
                    ecu = new Ecu();
                    ecu.name = f[1];
                    ecu.requestId = hex(f[2]);
                    ecu.responseId = hex(f[3]);
                    ecu.obd = has(f, 4, "obd");
                    ecus.add(ecu);
                    continue;
                }
                if (ecu == null) {
                    throw new IllegalArgumentException("no ecu line before it");
                }
                switch (f[0]) {
                    case "did":
                        ecu.dids.put(hex(f[1]), value(f[2]));
                        if (has(f, 3, "writable")) ecu.writableDids.add(hex(f[1]));
                        if (has(f, 3, "io")) ecu.ioDids.add(hex(f[1]));
                        break;
                    case "dtc":
                        ecu.dtcs.put(hex(f[1]), hex(f[2]));
                        if (has(f, 3, "permanent")) ecu.permanentDtcs.add(hex(f[1]));
                        break;
                    case "routine":
                        ecu.routines.put(hex(f[1]), value(f[2]));
                        if (has(f, 3, "pending")) ecu.pendingRoutines.add(hex(f[1]));
                        if (has(f, 3, "secure")) ecu.secureRoutines.add(hex(f[1]));
                        break;
                    case "pid":
                        ecu.pids.put(hex(f[1]), value(f[2]));
                        break;
                    case "freeze":
                        ecu.freezeFrame.put(hex(f[1]), value(f[2]));
                        break;
                    case "monitor":
                        ecu.monitors.add(new int[] {hex(f[1]), hex(f[2]), hex(f[3]), hex(f[4]), hex(f[5]), hex(f[6])});
                        break;
                    case "snapshot":
                        for (int i = 1; i < f.length; i++) ecu.snapshotDids.add(hex(f[i]));
                        break;
                    case "periodic":
                        ecu.periodicId = hex(f[1]);
                        break;
                    case "kline":
                        ecu.klineAddress = hex(f[1]);
                        break;
                    case "obdtest":
                        for (int i = 1; i < f.length; i++) ecu.obdTests.add(hex(f[i]));
                        break;
                    case "memory":
                        ecu.memoryStart = Long.parseLong(f[1], 16);
                        ecu.memoryLength = hex(f[2]);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown keyword " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Simulated vehicle table, line " + lineNo + ": " + line.trim() + " (" + e + ")", e);
            }
        }
        return ecus;
    }

    private static boolean has(String[] f, int from, String word) {
        for (int i = from; i < f.length; i++) {
            if (f[i].equals(word)) {
                return true;
            }
        }
        return false;
    }

    private static int hex(String s) {
        return (int) Long.parseLong(s, 16);
    }

    /** ascii:TEXT or hex:0A1B... */
    static byte[] value(String s) {
        if (s.startsWith("ascii:")) {
            return s.substring(6).getBytes(StandardCharsets.US_ASCII);
        }
        if (s.startsWith("hex:")) {
            String h = s.substring(4);
            if (h.length() % 2 != 0) {
                throw new IllegalArgumentException("odd number of hex digits");
            }
            byte[] b = new byte[h.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
            }
            return b;
        }
        throw new IllegalArgumentException("value must start with ascii: or hex:");
    }
}
