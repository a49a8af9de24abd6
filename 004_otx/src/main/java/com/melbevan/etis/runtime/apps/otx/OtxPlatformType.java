package com.melbevan.etis.runtime.apps.otx;

/**
 * Platform values that OtxPlatform parses from the system property by exact constant name.
 */
public enum OtxPlatformType {

    VALIDATION_CLIENT,
    SOFTWARE_COMPONENT,
    FDRS,
    FDT;

}
