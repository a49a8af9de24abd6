/*
 * Maps ECU configuration type labels from XML onto a small fixed set of constants, falling back to
 * OTHER for any label it does not know.
 */
package com.melbevan.service.vehicle.flash;

import java.util.HashMap;

/**
 * Identifies the various configuration types applicable to Ecu Configuration
 * software.
 */
public enum EcuConfigurationType {
    BODY,
    LIN,
    BMS,
    SIGNAL,
    OTHER;

    /**
     * Keys are the upper-case XML labels; four of them end in " CONFIGURATION", while OTHER maps
     * from its bare name.
     */
    private static final HashMap<String, EcuConfigurationType> XML_LOOKUP = new HashMap<String, EcuConfigurationType>();

    static {
        XML_LOOKUP.put("BODY CONFIGURATION", BODY);
        XML_LOOKUP.put("LIN CONFIGURATION", LIN);
        XML_LOOKUP.put("BMS CONFIGURATION", BMS);
        XML_LOOKUP.put("SIGNAL CONFIGURATION", SIGNAL);
        XML_LOOKUP.put("OTHER", OTHER);
    }

    public static EcuConfigurationType getType(String type) {
        // Upper-cases the input before the lookup, so "lin configuration" gives LIN, and any
        // unmatched text gives OTHER. A null argument fails in toUpperCase.
        EcuConfigurationType ecuConfigurationType = XML_LOOKUP.get(type.toUpperCase());
        return ecuConfigurationType != null ? ecuConfigurationType : OTHER;
    }
}
