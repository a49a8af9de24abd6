package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.givis;

import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for GIVIS network interface implementations.
 */
public final class GivisNetworkInterfaceUtil {
    /**
     * Keys are matched exactly, with no case folding; several spellings map to the same ISO_9141_2
     * protocol.
     */
    private static final Map<String, PhysicalProtocol> netProtoToPhyProt
            = new HashMap<String, PhysicalProtocol>(6);

    static {
        netProtoToPhyProt.put("CAN", PhysicalProtocol.ISO_11898_2);
        netProtoToPhyProt.put("ISO-9141", PhysicalProtocol.ISO_9141_2);
        netProtoToPhyProt.put("ISO-9141-1", PhysicalProtocol.ISO_9141_2);
        // This key spells the protocol with the digit zero, so input using that spelling still
        // resolves.
        netProtoToPhyProt.put("IS0-9141", PhysicalProtocol.ISO_9141_2); // Spelled with a zero instead of the letter O
        netProtoToPhyProt.put("DOIP", PhysicalProtocol.ETHERNET);
        netProtoToPhyProt.put("USB", PhysicalProtocol.USB);
        netProtoToPhyProt.put("LIN", PhysicalProtocol.LIN);
    }

    //prevent instantiation.
    private GivisNetworkInterfaceUtil() {
        super();
    }

    /**
     * Determine the Physical Protocol for the given Network Protocol.
     *
     * @param networkProtocol the network protocol to find the physical protocol for
     * @return the corresponding Physical Protocol, if any else null
     */
    public static PhysicalProtocol getPhysicalProtocolForNetworkProtocol(String networkProtocol) {
        return netProtoToPhyProt.get(networkProtocol);
    }
}
