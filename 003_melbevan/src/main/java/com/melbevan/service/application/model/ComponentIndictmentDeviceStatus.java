/*
 * Two device-connection states for an indicted component, each tied to a text value. value() gives
 * that text and fromValue maps it back by exact, case-sensitive match, throwing
 * IllegalArgumentException for unknown or null text.
 */
package com.melbevan.service.application.model;

public enum ComponentIndictmentDeviceStatus {

    COMPONENT_INDICTED_DEVICE_CONNECTED("ComponentIndictedDeviceConnected"),
    COMPONENT_INDICTED_DEVICE_NOT_CONNECTED("ComponentIndictedDeviceNotConnected");

    private final String value;

    ComponentIndictmentDeviceStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ComponentIndictmentDeviceStatus fromValue(String v) {
        for (ComponentIndictmentDeviceStatus c : ComponentIndictmentDeviceStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
