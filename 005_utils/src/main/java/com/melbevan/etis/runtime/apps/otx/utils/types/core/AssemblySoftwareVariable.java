/*
 * Wraps an AssemblySoftware in a GuardedValue and exposes its id and its programming network
 * protocol as strings.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.flash.AssemblySoftware;

public class AssemblySoftwareVariable extends GuardedValue<AssemblySoftware> {

    private static final long serialVersionUID = 1L;

    public AssemblySoftwareVariable() {
        this(null);
    }

    public AssemblySoftwareVariable(AssemblySoftware value) {
        super(value);
    }

    public String getAssemblySoftwarePartNumber() {
        return getValue().getId();
    }

    public String getAssemblySoftwareNetworkProtocol() {
        // Follows software, then programming network interface, then protocol, with no null check
        // at any step, and returns the protocol enum constant's name().
        return getValue().getProgrammingNetworkInterface().getNetworkProtocol().name();
    }
}
