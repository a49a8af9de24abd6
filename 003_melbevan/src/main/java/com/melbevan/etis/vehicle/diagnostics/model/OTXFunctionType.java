/*
 * Maps function-type strings read from XML to constants, each of which carries a message property
 * key. Unlike the application-type lookup, the reverse lookup here never yields null because it
 * falls back to UNKNOWN.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import java.util.HashMap;

public enum OTXFunctionType {
    NETWORK_TEST(
            "vehicle.software.functiontype.networktest",
            "NETWORK_TEST"
    ),

    GET_VIN(
            "vehicle.software.functiontype.getvin",
            "GET_VIN"
    ),

    ORCHESTRATOR("vehicle.software.functiontype.orchestrator",
            "Orchestrator"
    ),

    DATA_COLLECTION(
            "vehicle.software.functiontype.datacollection",
            "DATA_COLLECTION"
    ),

    ELECTIVE(
            "vehicle.software.functiontype.elective",
            "ElectiveUpgrade"
    ),

    PROGRAMMABLE_PARAMETERS(
            "vehicle.software.functiontype.programmableparameters",
            "Programmable Parameters"
    ),

    UNKNOWN(
            "vehicle.software.functiontype.unknown",
            ""
    );

    private final String xmlValue;
    private final String messageProperty;

    /**
     * Built in the static block from every constant's xmlValue. The strings differ in style
     * ("GET_VIN", "Orchestrator", "Programmable Parameters" with a space), so input must match
     * each one exactly.
     */
    private static final HashMap<String, OTXFunctionType> REVERSE_LOOKUP;

    static {
        REVERSE_LOOKUP = new HashMap<String, OTXFunctionType>();
        for (OTXFunctionType otxFunctionType : values()) {
            REVERSE_LOOKUP.put(otxFunctionType.xmlValue, otxFunctionType);
        }
    }

    OTXFunctionType(String messageProperty,
                    String xmlValue) {
        this.messageProperty = messageProperty;
        this.xmlValue = xmlValue;
    }

    /**
     * HashMap accepts a null key, so a null argument also reaches the fallback. For example,
     * "GET_VIN" gives GET_VIN, while "get_vin" or null gives UNKNOWN.
     */
    public static OTXFunctionType getOTXFunctionType(final String xmlValue) {

        OTXFunctionType ret = REVERSE_LOOKUP.get(xmlValue);
        if (ret == null) {
            ret = UNKNOWN;
        }
        return ret;

    }

    public String getXmlValue() {
        return xmlValue;
    }

    public String getMessagePropery() {
        return messageProperty;
    }
}
