package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network;

import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.Signal;

/**
 * Default implementation of PhysicalPin.
 */
public class PhysicalPinImpl implements PhysicalPin
{

    final String name;

    final Signal signal;

    final int pin;

    /**
     * Create PhysicalPin with name, signal, and pin combination.
     * 
     * @param name
     *            - Pin name; mustn't be null and must have one or more characters.
     * @param signal
     *            - Physical signal.
     * @param pin
     *            - Pin number must be more than zero.
     */
    public PhysicalPinImpl(String name, Signal signal, int pin)
    {
        super();

        if (null == name)
        {
            throw new NullPointerException("Name is null!");
        }

        // The trimmed name is what gets stored, so a name of only whitespace is rejected as empty.
        String nameTrim = name.trim();
        if (0 == nameTrim.length())
        {
            throw new IllegalArgumentException("Name is empty!");
        }

        if (null == signal)
        {
            throw new NullPointerException("Signal is null!");
        }

        // Zero and negative pin numbers are rejected; only 1 and above are accepted.
        if (0 >= pin)
        {
            throw new IllegalArgumentException("Pin number is invalid!");
        }

        this.name = nameTrim;
        this.signal = signal;
        this.pin = pin;
    }

    public String getName()
    {
        return this.name;
    }

    @Override
    public Signal getSignal()
    {
        return this.signal;
    }

    @Override
    public int getPin()
    {
        return this.pin;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Output looks like "name|signal|pin". The capacity of 24 is only an initial size; the
        // builder grows as needed.
        StringBuilder sb = new StringBuilder(24);

        // CHECKSTYLE:OFF
        sb.append(getName());
        sb.append("|");
        sb.append(getSignal().toString());
        sb.append("|");
        sb.append(getPin());
        // CHECKSTYLE:ON

        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Must stay consistent with equals(): only the pin and signal feed the hash.
        int prime = 11;
        int result = 1;

        // Uses "+=", so each step computes result = 12 * result + value. For pin 6 this gives 1 +
        // 11 + 6 = 18, then 12 * 18 + signal hash = 216 + signal hash. The name is left out, to
        // match equals().
        result += prime * result + getPin();
        result += prime * result + getSignal().hashCode();

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        // Return true if the objects are identical.
        // (This is just an optimization, not required for correctness.)
        if (o == this)
        {
            return true;
        }

        if (o instanceof PhysicalPin)
        {
            PhysicalPin other = (PhysicalPin)o;

            // Equality uses only the signal and the pin number, so two pins with different names
            // are equal. Signals are compared by identity, which assumes one shared instance per
            // signal. Any PhysicalPin implementation can match, not just this class.
            return getSignal() == other.getSignal() && getPin() == other.getPin();
        }

        return false;
    }

}
