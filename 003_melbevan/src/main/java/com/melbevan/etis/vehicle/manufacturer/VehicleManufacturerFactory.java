/*
 * Works out a manufacturer or vehicle program from a VIN. One route looks up the VIN's WMI in a
 * table filled once at class load. The other tests the full VIN string against precompiled regular
 * expressions and a short list of prefixes. The check order in manufacturerFromVin and
 * getVehicleProgram decides the result when more than one rule matches.
 */
package com.melbevan.etis.vehicle.manufacturer;

import com.melbevan.etis.vehicle.beans.Vin;

import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class VehicleManufacturerFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(VehicleManufacturerFactory.class);
    /**
     * Written only in the static block, after which it is only read.
     */
    private static final Map<String, VehicleManufacturer> WMI_MANUFACTURER_TABLE = new Hashtable<>();
    private static final Pattern VW_VIN_PATTERN;
    private static final Pattern JMC_VIN_PATTERN;
    private static final Pattern MEB_VIN_PATTERN;
    private static final Pattern JMC_V837_VIN_PATTERN;

    static {
        // A code that appears more than once in this list is simply put again with the same
        // constant, so repeats do not change the table.
        final String[] fordWmis = {
                "1FA", "1FB", "1FD", "1FM", "1FT", "2FA", "2FD", "2FM", "2FT", "3FA", "3FC", "MAJ",
                "MNB", "MNC", "NM0", "SFA", "TW2", "VS6", "VSK", "WF0", "WF1", "X9F", "Y4F", "YYC",

                "AFA", "AFM", "EPF", "FSA", "FVL", "JC0", "JC6", "JC7", "KNA", "KNG", "KNJ",
                "LFA", "MNA", "PEL", "SBC", "SFA", "SZA", "SZC", "TW2", "UN1", "VSK", "VS6",
                "WF2", "XLC", "X9F",

                "1FC", "1FF", "1F0", "1F1", "1F6", "1FD", "1FF", "1ZV", "1ZW", "2FB", "2FC",
                "2FF", "3FB", "3FD", "3FE", "3FM", "3FT", "3F8", "6FP", "8AF", "8YT", "9BF",
                "SEL", "Z6F", "LVS",

                "RL3"
        };
        for (String wmi : fordWmis) {
            WMI_MANUFACTURER_TABLE.put(wmi, VehicleManufacturer.FORD);
        }

        WMI_MANUFACTURER_TABLE.put("SAJ", VehicleManufacturer.JAGUAR);
        WMI_MANUFACTURER_TABLE.put("SAL", VehicleManufacturer.LANDROVER);


        final String mazdaWmis[] = {
                "JMZ",

                "JM1", "JM2", "JM3", "JM7",

                "MM8", "MN8", "PE1", "PE2", "SZD", "SZM", "SZN", "YCM", "1YV", "4F2", "4F3", "4F4", "5F2"
        };
        for (String wmi : mazdaWmis) {
            WMI_MANUFACTURER_TABLE.put(wmi, VehicleManufacturer.MAZDA);
        }


        final String lincolnWmis[] = {
                "1L1", "1LJ", "1LN", "2LM", "5LM", "5LD", "5LT", "5L1", "9LM", "9LT"
        };
        for (String wmi : lincolnWmis) {
            WMI_MANUFACTURER_TABLE.put(wmi, VehicleManufacturer.LINCOLN);
        }

        final String mercuryWmis[] = {
                "1ME", "4M2", "2ME", "3MA", "1MH", "1MR", "2MM", "2MR", "3ME", "4M3", "4M4"
        };
        for (String wmi : mercuryWmis) {
            WMI_MANUFACTURER_TABLE.put(wmi, VehicleManufacturer.MERCURY);
        }

        // Used with matches(), so the whole string must fit: exactly 17 characters, with 'S'
        // seventh and 'V' or 'X' eleventh.
        VW_VIN_PATTERN = Pattern.compile("^.{6}S.{3}[VX].{6}");

        // Each alternative spans exactly 17 characters under matches(). Its last alternative is
        // the same expression as JMC_V837_VIN_PATTERN, so every V837 VIN also counts as JMC.
        JMC_VIN_PATTERN = Pattern.compile("^((?:(?:PV4|LJX|LEF)(?:B[HM][ED]|BS5|CU[23]|C[LM]D)"
                + "|LXW(?:GUT|HEK|MUZ)|RL05[B-HK]Y|RL3(?:DL|EP|L[EP])T).{3}[J-NPR-TV-Y]"
                + ".{7}|WF0[VC]X(?:XCN[0-9X]B[R-Y1-9][A-Z]|BCA[0-9X][R-Y1-9]N[A-Z]).{5})");

        // Also needs exactly 17 characters. The fourth is R or S, the fifth P, the sixth A to E,
        // the seventh G or E, and the eighth A or F.
        MEB_VIN_PATTERN = Pattern.compile("^.{3}(R|S)P(A|B|C|D|E)(G|E)(A|F).{9}");

        JMC_V837_VIN_PATTERN = Pattern.compile("^WF0[VC]X(?:XCN[0-9X]B[R-Y1-9][A-Z]|BCA[0-9X][R-Y1-9]N[A-Z]).{5}");
    }

    private VehicleManufacturerFactory() {
    }

    /**
     * Never returns null. A WMI missing from the table gives UNKNOWN; for example, a Vin whose WMI
     * is "SAJ" gives JAGUAR.
     */
    public static VehicleManufacturer manufacturerFromVin(final Vin vin) {
        VehicleManufacturer manufacturer =
                WMI_MANUFACTURER_TABLE.get(vin.getWmi());
        if (manufacturer != null) {
            return manufacturer;
        }
        return VehicleManufacturer.UNKNOWN;
    }

    /**
     * The order is JMC first, then VW (which also accepts MEB VINs), then the WMI table. A VIN
     * caught by the JMC check returns JMC even when its WMI is listed for another manufacturer.
     */
    public static VehicleManufacturer manufacturerFromVin(final Vin vin, boolean jvSupport) {
        if (jvSupport) {
            if (isJMCManufacturer(vin.getVin())) {
                return VehicleManufacturer.JMC;
            }
            if (isVWManufacturer(vin.getVin())) {
                return VehicleManufacturer.VW;
            }
        }

        final VehicleManufacturer manufacturer = manufacturerFromVin(vin);
        // From here on the result is never UNKNOWN: an unlisted WMI is logged and replaced by
        // FORD.
        if (VehicleManufacturer.UNKNOWN.equals(manufacturer)) {
            LOGGER.warn("Unknown vehicle manufacturer for {}. The default FORD one will be used.", vin.getVin());
            return VehicleManufacturer.FORD;
        }
        return manufacturer;
    }

    private static boolean isJMCManufacturer(String vin) {
        Matcher m = JMC_VIN_PATTERN.matcher(vin);
        return m.matches();
    }

    public static boolean isMEBVin(String vin) {
        Matcher m = MEB_VIN_PATTERN.matcher(vin);
        return m.matches() || isTestMEBVin(vin);
    }

    public static boolean isJMCV837Vin(String vin) {
        Matcher m = JMC_V837_VIN_PATTERN.matcher(vin);
        return m.matches();
    }

    /**
     * Checked in this order, the first match wins, and any VIN matching neither rule gives
     * UNKNOWN.
     */
    public static VehicleProgram getVehicleProgram(String vin) {
        if (isJMCV837Vin(vin)) {
            return VehicleProgram.JMC_V837;
        }
        if (isMEBVin(vin)) {
            return VehicleProgram.VW_MEB;
        }

        return VehicleProgram.UNKNOWN;
    }

    /**
     * A VIN that begins with any of these five fixed prefixes counts as MEB even when it fails
     * MEB_VIN_PATTERN.
     */
    private static boolean isTestMEBVin(String vin) {
        return vin.startsWith("WVGZZZE2ZNP") ||
                vin.startsWith("WVGZZZE2ZMP") ||
                vin.startsWith("WF0RXXGATMPU") ||
                vin.startsWith("WF0SXXGATMPU") ||
                vin.startsWith("WF0RPCGA6RP");
    }

    /**
     * Any VIN that isMEBVin accepts also counts as VW.
     */
    private static boolean isVWManufacturer(String vin) {
        Matcher m = VW_VIN_PATTERN.matcher(vin);
        return m.matches() || isMEBVin(vin);
    }
}
