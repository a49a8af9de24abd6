/*
 * Stand-in for the host platform: the platform's system settings, kept as Java system properties.
 */
package com.melbevan.otx.services.system;

public final class SystemProperties {

    private SystemProperties() {
    }

    public static String getProperty(SystemPropertyType type) {
        return System.getProperty(type.getKey());
    }

    public static String getProperty(SystemPropertyType type, String defaultValue) {
        return System.getProperty(type.getKey(), defaultValue);
    }

    public static boolean getBoolean(SystemPropertyType type) {
        return Boolean.parseBoolean(getProperty(type));
    }

    public static void setProperty(SystemPropertyType type, String value) {
        System.setProperty(type.getKey(), value);
    }
}
