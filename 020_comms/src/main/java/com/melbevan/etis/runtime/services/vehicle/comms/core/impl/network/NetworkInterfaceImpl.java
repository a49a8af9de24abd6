/*
 * Describes a network interface by a trimmed name, a physical protocol, a data rate, a connector
 * name and a pin array, all validated in the constructor, plus a settable FD data-phase rate.
 * getID builds a pipe-separated key from those parts on its first call and caches it, and toString
 * returns that key. Equality is delegated to NetworkInterfaceUtils. hashCode sorts a copy of the
 * pins, so pin order does not change the hash.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network;

import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterfaceUtils;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;

import java.util.Arrays;

public class NetworkInterfaceImpl
    implements NetworkInterface 
{
    /**
     * Built lazily by getID from the constructor-set fields; the FD data-phase rate is not part of
     * it.
     */
    private String id = null;
    final String name;
    final PhysicalProtocol protocol;
    final int dataRate;
    /**
     * Zero means no FD data phase. NetworkInterfaceUtil.getJ2534PinSwitch relies on this when it
     * decides whether pins 6 and 14 need a switch.
     */
    private long fdDataPhaseRate = 0;
    final DataLinkConnectorName dlcName;
    final PhysicalPin[] pins;

    public NetworkInterfaceImpl(String name, PhysicalProtocol protocol, int dataRate,  
                                DataLinkConnectorName dlcName, PhysicalPin[] pins) {
            
        // The checks run in a fixed order, so a caller that passes several bad arguments sees only
        // the first failure. A blank name raises a NullPointerException, the same as a null one.
        if(null == name)
        {
            throw new NullPointerException("Name is null!");
        }
        String nameTrim = name.trim();
        if(0 == nameTrim.length())
        {
            throw new NullPointerException("Name is empty!");
        }
        if(null == protocol)
        {
            throw new NullPointerException("Protocol is null!");
        }
        // Zero and negative rates are rejected separately so that the message says which case
        // occurred.
        if(0 == dataRate)
        {
            throw new IllegalArgumentException("Data rate is zero!");
        }
        if(0 > dataRate)
        {
            throw new IllegalArgumentException("Data rate is negative!");
        }
        if(null == dlcName)
        {
            throw new NullPointerException("DLC name is null!");
        }
        if(null == pins)
        {
            throw new NullPointerException("Pins is null!");
        }
        if(0 == pins.length)
        {
            throw new IllegalArgumentException("Pins is empty!");
        }
        for(int i=0; i<pins.length; i++)
        {
            if(null == pins[i])
            {
                throw new IllegalArgumentException("Pins [" + i + "] is null!");
            }
        }
        // The trimmed name is stored, so "  HS " and "HS" produce the same name and the same ID.
        this.name = nameTrim;
        this.protocol = protocol;
        this.dataRate = dataRate;
        this.dlcName = dlcName;
        // The array is stored, not copied; callers' later changes show through.
        this.pins = pins;
    }
    
    public NetworkInterfaceImpl(String name, PhysicalProtocol protocol, int dataRate, long dataPhaseRate, 
            DataLinkConnectorName dlcName, PhysicalPin[] pins)
    {
        this(name, protocol, dataRate, dlcName, pins);
        // Runs only after all the validation in the delegated constructor; the data-phase rate
        // itself is not range-checked.
        setFdDataPhaseRate(dataPhaseRate);
    }
    
    @Override
    public String getID()
    {        
        if(null == this.id)
        {
            // For example, name HS, a protocol whose standard name is P, rate 500000, connector D
            // and pins 6 then 14 give "HS|P|500000|D|6,14". The pins appear in their stored order.
            StringBuilder sb = new StringBuilder(48);
            sb.append(getName());
            sb.append('|');
            sb.append(getProtocol().getPhyIfaceStd());
            sb.append('|');
            sb.append(getDataRate());
            sb.append('|');
            sb.append(getDLCName().getDlcNameStd());
            sb.append('|');
            boolean first = true;
            for(PhysicalPin i: getPins())
            {
                if(first)
                {
                    first = false;
                }
                else
                {
                    sb.append(',');
                }
                sb.append(i.getPin());
            }
            this.id = sb.toString();
        }
        return this.id;
    }
    
    @Override
    public String getName()
    {
        return this.name;
    }
    
    @Override
    public PhysicalProtocol getProtocol()
    {
        return this.protocol;
    }
    
    @Override
    public int getDataRate()
    {
        return this.dataRate;
    }
    
    @Override
    public DataLinkConnectorName getDLCName()
    {
        return this.dlcName;
    }
    
    @Override
    public PhysicalPin[] getPins()
    {
        return this.pins;
    }
    
    @Override
    public String toString()
    {
        return getID();
    }
    
    @Override
    public int hashCode()
    {
        int prime = 11;
        int result = 1;
        
        // Each step computes 12 times result plus the new value; starting from 1, the name step
        // gives 12 plus the name's hash.
        result += prime * result + getName().hashCode();
        result += prime * result + getDataRate();
        result += prime * result + getProtocol().hashCode();
        // Sorting a copy makes the hash independent of pin order without reordering the stored
        // array.
        PhysicalPin[] sortedPins = Arrays.copyOf(getPins(), getPins().length);
        Arrays.sort(sortedPins, NetworkInterfaceUtils.PIN_COMPARATOR);
        result += prime * result + Arrays.hashCode(sortedPins);
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == this)
        {
            return true;
        }
        if(o instanceof NetworkInterface)
        {
            NetworkInterface other = (NetworkInterface) o;
            // Accepts any NetworkInterface implementation and leaves the comparison rules to
            // NetworkInterfaceUtils. hashCode above covers only the name, rate, protocol and pins,
            // not the connector name or the data-phase rate.
            return NetworkInterfaceUtils.equals(this, other);
        }
        return false;
    }

    @Override
    public long getFdDataPhaseRate()
    {
        return fdDataPhaseRate;
    }
    
    @Override
    public void setFdDataPhaseRate(long fdDataPhaseRate)
    {
        // Neither the cached ID nor hashCode reflects this value, so changing it leaves both
        // unchanged.
        this.fdDataPhaseRate = fdDataPhaseRate;
    }
}
