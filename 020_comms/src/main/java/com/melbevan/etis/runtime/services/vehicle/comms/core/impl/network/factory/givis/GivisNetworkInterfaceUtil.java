/*
 * Translates GIVIS network protocol names into PhysicalProtocol values through one static lookup
 * table filled when the class loads. Several spellings map to the same protocol, and an unknown
 * name yields null.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.givis;

import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that is only to be used by GivisNetworkInterfaceFactoryImpl.
 * 
 * @see GivisNetworkInterfaceFactoryImpl
 */
public final class GivisNetworkInterfaceUtil
{
    private static Map<String, PhysicalProtocol> netProtoToPhyProt = new HashMap<String, PhysicalProtocol>( 6 );
    
    static
    {
        netProtoToPhyProt.put( "CAN", PhysicalProtocol.ISO_11898_2 );
        netProtoToPhyProt.put( "ISO-9141", PhysicalProtocol.ISO_9141_2 );
        netProtoToPhyProt.put( "ISO-9141-1", PhysicalProtocol.ISO_9141_2 );
        netProtoToPhyProt.put( "IS0-9141", PhysicalProtocol.ISO_9141_2 ); // misspelling with a zero
        netProtoToPhyProt.put( "USB", PhysicalProtocol.USB );
        netProtoToPhyProt.put( "LIN", PhysicalProtocol.LIN );
    }
    
    private GivisNetworkInterfaceUtil()
    {
        super();
    }
    
    /**
     * Matching is exact and case-sensitive, so "can" returns null; the factory trims the name
     * before calling, and a null argument also yields null.
     */
    public static PhysicalProtocol getPhysicalProtocolForNetworkProtocol( String networkProtocol )
    {
        return netProtoToPhyProt.get( networkProtocol );
    }
}
