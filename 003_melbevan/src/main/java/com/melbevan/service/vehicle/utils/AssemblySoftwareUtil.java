/*
 * Builds an AssemblySoftware from raw fields by mapping the type string through
 * SoftwareType.getType and then setting the size, which the constructor does not take.
 */
package com.melbevan.service.vehicle.utils;

import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.SoftwareType;

public final class AssemblySoftwareUtil {

    private AssemblySoftwareUtil() {

    }
    
    public static AssemblySoftware from(final String id, final String softwareType, final String url,
            final Long size) {
        AssemblySoftware assemblySoftware = new EU5AssemblySoftwareImpl(id, SoftwareType.getType(softwareType), url);
        ((EU5AssemblySoftwareImpl) assemblySoftware).setSoftwareSize(size);
        return assemblySoftware;
    }
}
