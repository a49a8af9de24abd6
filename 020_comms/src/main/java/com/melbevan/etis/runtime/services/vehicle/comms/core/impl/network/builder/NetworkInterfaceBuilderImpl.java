/*
 * Collects the parts of a network interface through chained setters that reject bad values at
 * once. checkState then lists whatever is still missing, and create turns the collected state into
 * a NetworkInterfaceImpl. reset returns every field to its unset marker and allocates the pin
 * list, which stays null until then, so reset must run before addPin, remove or checkState. Pins
 * keep the order in which they were added.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.builder;

import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.AbstractBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.BuilderError;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.PhysicalPinImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.Signal;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.builder.NetworkInterfaceBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of NetworkInterfaceBuilder.
 */
public class NetworkInterfaceBuilderImpl extends AbstractBuilder<NetworkInterface> implements NetworkInterfaceBuilder
{

    private String name;

    private PhysicalProtocol protocol;

    private int dataRate;

    private DataLinkConnectorName dlc;

    private ArrayList<PhysicalPin> pins;

    @Override
    public NetworkInterfaceBuilder reset()
    {
        this.name = null;
        this.protocol = null;

        // -1 marks the rate as unset because the setter accepts any value from zero up; checkState
        // treats only negatives as missing, so a rate of 0 counts as set.
        this.dataRate = -1;
        this.dlc = null;

        this.pins = new ArrayList<>();

        return this;
    }

    @Override
    public List<BuilderError> checkState()
    {
        // Each missing field adds its own error, so an empty list means create has everything it
        // needs; right after reset all five errors are returned.
        ArrayList<BuilderError> results = new ArrayList<BuilderError>();

        if (null == this.name)
        {
            results.add(new BuilderError("Name", "Not set"));
        }

        if (null == this.protocol)
        {
            results.add(new BuilderError("Protocol", "Not set"));
        }


        if (0 > this.dataRate)
        {
            results.add(new BuilderError("DataRate", "Not set"));
        }

        if (null == this.dlc)
        {
            results.add(new BuilderError("DataLinkConnectorName", "Not set"));
        }

        if (1 > this.pins.size())
        {
            results.add(new BuilderError("Pins", "At least 1 pin required"));
        }

        return results;
    }

    @Override
    protected NetworkInterface create()
    {
        // The list is copied into a new array, so pins added or removed later don't change the
        // interface being built.
        return new NetworkInterfaceImpl(this.name, this.protocol, this.dataRate, this.dlc, this.pins.toArray(new PhysicalPin[this.pins.size()]));
    }

    @Override
    public NetworkInterfaceBuilder name(String name)
    {
        if (null == name)
        {
            throw new IllegalArgumentException("Name cannot be null");
        }
        // Only an empty string is refused; a name made of spaces passes and is stored untrimmed.
        if (0 == name.length())
        {
            throw new IllegalArgumentException("Name cannot be empty");
        }
        this.name = name;
        return this;
    }

    @Override
    public NetworkInterfaceBuilder protocol(PhysicalProtocol protocol)
    {
        if (null == protocol)
        {
            throw new IllegalArgumentException("Protocol cannot be null");
        }
        this.protocol = protocol;
        return this;
    }

    @Override
    public NetworkInterfaceBuilder dataRate(int rate)
    {
        if (0 > rate)
        {
            throw new IllegalArgumentException("Rate cannot be negative");
        }
        this.dataRate = rate;
        return this;
    }

    @Override
    public NetworkInterfaceBuilder dlc(DataLinkConnectorName dlc)
    {
        if (null == dlc)
        {
            throw new IllegalArgumentException("DataLinkConnectorName cannot be null");
        }

        this.dlc = dlc;

        return this;
    }

    @Override
    public NetworkInterfaceBuilder addPin(PhysicalPin pin)
    {
        if (null == pin)
        {
            throw new IllegalArgumentException("Protocol cannot be null");
        }
        // contains relies on PhysicalPin equality, which for PhysicalPinImpl compares signal
        // identity and pin number but not name, so adding pin 6 with the same signal under two
        // names throws on the second call.
        if (this.pins.contains(pin))
        {
            throw new IllegalArgumentException("Already contains pin");
        }

        this.pins.add(pin);

        return this;
    }

    @Override
    public NetworkInterfaceBuilder addPin(int pin, Signal signal, String name)
    {
        // The PhysicalPinImpl constructor throws on a null or blank name, a null signal or a pin
        // number below 1, before the duplicate check runs.
        PhysicalPin newPin = new PhysicalPinImpl(name, signal, pin);

        return addPin(newPin);
    }

    @Override
    public boolean remove(PhysicalPin pin)
    {
        // Uses the same equality as addPin and returns false when no matching pin is in the list.
        return this.pins.remove(pin);
    }

}
