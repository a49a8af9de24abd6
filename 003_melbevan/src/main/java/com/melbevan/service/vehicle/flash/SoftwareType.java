/*
 * Maps software type labels from XML onto enum constants. Each constant also records whether the
 * comms parser can handle that type. getType normalises the case and spacing of a label before
 * looking it up and falls back to UNKNOWN.
 */
package com.melbevan.service.vehicle.flash;

import java.util.HashMap;

/**
 * Identifies the various firmware types applicable to software units
 * associated with instances of {@link Assembly}.
 *
 */
public enum SoftwareType {
    SECONDARY_BOOTLOADER(true),
    OEM_BOOTLOADER(true),
    CALIBRATION(true),
    STRATEGY(true),
    ECU_CONFIGURATION(true),
    GATEWAY_BOOTLOADER(true),
    PRIMARY_BOOTLOADER(true),
    SIGNAL_CONFIGURATION(true),
    IMAGE(false),
    RECOVERY_IMAGE(false),
    BOOT_IMAGE(false),
    APPLICATION(false),
    SOFTWARE(false),
    PART_II_SPECIFICATION(true),
    VW_MIB(false),
    /**
     * UNKNOWN has no lookup entry, so getType produces it only as the fallback, including for the
     * input "unknown".
     */
    UNKNOWN(false);

    private static final HashMap<String, SoftwareType> XML_LOOKUP = new HashMap<String, SoftwareType>();
    /**
     * Fixed per constant through the constructor argument; for example, CALIBRATION is true while
     * APPLICATION is false.
     */
    private final boolean commsParserSupported;

    static {
        XML_LOOKUP.put("SECONDARY_BOOTLOADER", SECONDARY_BOOTLOADER);
        XML_LOOKUP.put("OEM_BOOTLOADER", OEM_BOOTLOADER);
        XML_LOOKUP.put("CALIBRATION", CALIBRATION);
        XML_LOOKUP.put("STRATEGY", STRATEGY);
        XML_LOOKUP.put("ECU_CONFIGURATION", ECU_CONFIGURATION);
        XML_LOOKUP.put("GATEWAY_BOOTLOADER", GATEWAY_BOOTLOADER);
        XML_LOOKUP.put("PRIMARY_BOOTLOADER", PRIMARY_BOOTLOADER);
        XML_LOOKUP.put("SIGNAL_CONFIGURATION", SIGNAL_CONFIGURATION);
        XML_LOOKUP.put("IMAGE", IMAGE);
        XML_LOOKUP.put("RECOVERY_IMAGE", RECOVERY_IMAGE);
        XML_LOOKUP.put("BOOT_IMAGE", BOOT_IMAGE);
        XML_LOOKUP.put("APPLICATION", APPLICATION);
        XML_LOOKUP.put("SOFTWARE", SOFTWARE);
        XML_LOOKUP.put("PART_II_SPECIFICATION", PART_II_SPECIFICATION);
        XML_LOOKUP.put("VW_MIB", VW_MIB);
    }

    private SoftwareType(boolean commsParserSupported) {
        this.commsParserSupported = commsParserSupported;
    }

    /**
     * @return true if the type is supported by the comms parser
     */
    public boolean isCommsParserSupported() {
        return commsParserSupported;
    }

    public static SoftwareType getType(String type) {
        if(type != null) {
            // Upper-cases the label and turns spaces into underscores, so "secondary bootloader"
            // becomes SECONDARY_BOOTLOADER; other separators such as hyphens are left unchanged
            // and fall through to UNKNOWN.
            String fixedType = type.toUpperCase().replace(' ', '_');
            SoftwareType softwareType = XML_LOOKUP.get(fixedType);
            return softwareType != null ? softwareType : UNKNOWN;
        }
        // A null label gives UNKNOWN instead of throwing.
        return UNKNOWN;
    }
}
