/*
 * Holds the OTX platform type, read once from the OTX_PLATFORM system property when the class
 * loads. getPlatformType returns that fixed value, or null when the property is absent.
 */
package com.melbevan.etis.runtime.apps.otx;

import com.melbevan.otx.services.system.SystemProperties;
import com.melbevan.otx.services.system.SystemPropertyType;

public final class OtxPlatform {

    private static OtxPlatformType platformType;

    static {
        if (SystemProperties.getProperty(SystemPropertyType.OTX_PLATFORM) != null) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException
            // otherwise, which fails class initialisation.
            platformType = OtxPlatformType.valueOf(SystemProperties.getProperty(SystemPropertyType.OTX_PLATFORM));
        }
    }

    /**
     * Restrict construction.
     */
    private OtxPlatform() {
    }

    public static OtxPlatformType getPlatformType() {
        return platformType;
    }
}
