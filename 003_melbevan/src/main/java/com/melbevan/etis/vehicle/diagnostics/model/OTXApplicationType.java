/*
 * Each constant pairs a message property key with the string that names it in XML. A static map
 * built from those XML strings turns a parsed value back into its constant, and getMessageProperty
 * gives the key to use for display text.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import java.util.HashMap;

public enum OTXApplicationType {
    VEHICLE_ID(
            "vehicle.software.vehicleid",
            "VehicleID"
    ),

    INSTALLATION(
            "vehicle.software.fitnew",
            "Installation"
    ),

    PROGRAMMING(
            "vehicle.software.updates",
            "Programming"
    ),

    SERVICEFUNCTION(
            "vehicle.software.servicefunctions",
            "ServiceFunction"
    ),

    CONFIGURATION(
            "vehicle.software.moduleconfig",
            "Configuration"
    ),

    MODULENEUTRAL(
            "vehicle.software.upgrades.genops",
            "ModuleNeutral"
    ),

    DIAGNOSTIC_TEST(
            "vehicle.software.diagnostictest",
            "DiagnosticTest"
    ),

    NETWORK_TEST(
            "vehicle.software.networktest",
            "NetworkTest"
    ),

    DATA_COLLECTOR(
            "vehicle.software.datacollector",
            "DataCollector"
    );

    private final String messageProperty;
    private final String xmlValue;
    /**
     * Filled once in the static block below, after all constants exist, and keyed by xmlValue.
     * Nothing else in this enum writes to it.
     */
    private static final HashMap<String, OTXApplicationType> REVERSE_LOOKUP;

    static {
        REVERSE_LOOKUP = new HashMap<String, OTXApplicationType>();
        for (OTXApplicationType otxApplicationType : values()) {
            REVERSE_LOOKUP.put(otxApplicationType.xmlValue, otxApplicationType);
        }
    }

    OTXApplicationType(String messageProperty, String xmlValue) {
        this.messageProperty = messageProperty;
        this.xmlValue = xmlValue;
    }

    public String getMessageProperty() {
        return messageProperty;
    }

    /**
     * The match is exact and case-sensitive, and there is no fallback. For example, "Programming"
     * gives PROGRAMMING, but "programming", null or any string not held by the nine constants
     * gives null, so callers must check the result.
     */
    public static OTXApplicationType getOTXApplicationType(String xmlValue) {
        return REVERSE_LOOKUP.get(xmlValue);
    }

    public String getXmlValue() {
        return xmlValue;
    }
}
