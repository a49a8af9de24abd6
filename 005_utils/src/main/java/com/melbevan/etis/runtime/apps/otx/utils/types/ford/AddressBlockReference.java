/*
 * Holds an AddressBlock in a GuardedValue and exposes the block's start address and length as
 * longs, read from whatever block is held when each getter is called.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;

public class AddressBlockReference extends GuardedValue<AddressBlock>
{
    private static final long serialVersionUID = 1L;

    public AddressBlockReference() {
        this(null);
    }

    public AddressBlockReference(AddressBlock value)
    {
        super(value);
    }

    /**
     * Passes the value through to the parent unchanged.
     */
    @Override
    public void setValue(Object value)
    {
        super.setValue(value);
    }

    /**
     * Neither getter checks for a missing block itself, so a value must be set before calling
     * them.
     */
    public long getAddressBlockLength() {
        return getValue().getLength();
    }

    public long getAddressBlockStart() {
        return getValue().getStartAddress();
    }
}
