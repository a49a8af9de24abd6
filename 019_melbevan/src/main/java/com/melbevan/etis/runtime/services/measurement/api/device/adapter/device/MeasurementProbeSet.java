package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device;

import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_PRB_ID;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This enums control the connection list of Probe associated to a channel based on Bosch VCMM API library<br>
 * There are some specific rule for the management of the probe list:<br>
 * <ul>
 *     <li>PRB_OK is returned when there are no connection for that channel</li>
 * </ul>
 *
 */

public enum MeasurementProbeSet
{
    /**
     * Empty set, so isMemberOfGroupSet returns false for every probe ID.
     */
    PRB_OK(
            0,
            false,
            new MM_API_PRB_ID[] {
        }),
    PRB_STANDARD(
            1,
            false,
            new MM_API_PRB_ID[] {
                    MM_API_PRB_ID.PRB_LEAD_RED, // Red test lead
                    MM_API_PRB_ID.PRB_LEAD_BLUE, // Blue test lead
                    MM_API_PRB_ID.PRB_LEAD_YELLOW, // Yellow test lead
                    MM_API_PRB_ID.PRB_LEAD_GREEN, // Green test lead
                    MM_API_PRB_ID.PRB_TICK_LED, // Probe stylus
        }),
    PRB_CURRENT(
            6,
            true,
            new MM_API_PRB_ID[] {
                    MM_API_PRB_ID.PRB_LOW_APM,
                    MM_API_PRB_ID.PRB_HIGH_APM
        }),
    PRB_TEMPERATURE(
            8,
            false,
            new MM_API_PRB_ID[] {
                    MM_API_PRB_ID.PRB_TEMPERATURE
        }),
    PRB_PRESSURE(
            16,
            false,
            new MM_API_PRB_ID[] {
                    MM_API_PRB_ID.PRB_PVT
        });

    private final long CONNECTION_BITS = 3;
    private final long JAWS_BITS = 12;
    private final int type;
    private boolean hasJaws;
    private final MM_API_PRB_ID[] probeIDSet;
    private final Map<Integer, MM_API_PRB_ID> probeIDMapSet = new LinkedHashMap<>(); // keep static key/value pairs
    
    
    /**
     * The numeric-ID map is filled from the array in order; a repeated ID would keep only one
     * entry for that key.
     */
    MeasurementProbeSet(int type, boolean hasJaws, MM_API_PRB_ID[] probeIDSet) 
    {
        this.type = type;
        this.probeIDSet = probeIDSet;
        this.hasJaws = hasJaws;

        // index the probe IDs of this set by their numeric ID
        final List<MM_API_PRB_ID> idSetList = getProbeIDSetList();
        for (MM_API_PRB_ID prbID : idSetList)
        {
            this.probeIDMapSet.put(prbID.getID(), prbID);
        }
    }
    
    public int getType() 
    {
        return type;
    }
    
    
    public final List<MM_API_PRB_ID> getProbeIDSetList() {
                
        // Arrays.asList returns a fixed-size view backed by probeIDSet, so set() on the list
        // changes the enum's shared array.
        final List<MM_API_PRB_ID> list = Arrays.asList(probeIDSet);

        return list;
    }
    
    
	public boolean isMemberOfGroupSet(final int probeID) 
    {
        return probeIDMapSet.containsKey(probeID);
    }
    
    
    /**
     * Only the connection bits, plus the jaws bits for a jaws probe set that is not PRB_CURRENT,
     * take part; any other bits in currentState are ignored.
     */
    public boolean validateState(long currentState)
    {
        // PRB_CURRENT is the only set built with hasJaws true, so as the constants stand this
        // branch is never taken and every set uses the connection-bits check.
        if( this.hasJaws && this.getType() != PRB_CURRENT.getType())
        {
            // have to check also if jaws are open (connection and jaws bits)
            currentState &= (CONNECTION_BITS | JAWS_BITS);
            // Masking with 3 | 12 keeps bits 0-3; 10 is binary 1010, so bit 1 must be set and bits
            // 0, 2 and 3 clear.
            if( currentState == 10 )
            {
                return true;
            }
            else
                return false;
        }
        else
        {
            currentState &= CONNECTION_BITS;
            // 2 is binary 10: bit 1 set and bit 0 clear among the two connection bits.
            if( currentState == 2 )
                return true;
            return false;
        }
    }
}
