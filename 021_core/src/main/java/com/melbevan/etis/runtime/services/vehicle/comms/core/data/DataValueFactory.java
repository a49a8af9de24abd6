package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;

/**
 * A factory that creates SubFieldContainerValues to represent records in the MDX. These values are
 * "attached" objects that can used to guide the encoding and decoding of the values. The raw bits are
 * contained in ByteCollection objects and the MDX descriptor of how to iterpret the bits in the SubFieldContainer/SubField
 * objects in the MDX. There are multiple ways to obtain an instance of this factory:
 *
 * DataValueFactory factory = DataValueFactory.getInstance();
 * DataValueFactory factory = CoreCommsPlugin.getDataValueFactory();
 *
 * The factory created by these options should have the same plugin instance.
 */
public abstract class DataValueFactory {
    /**
     * Creates or obtains the <code>DataValueFactory</code>.
     *
     */
    public static DataValueFactory getInstance() throws FordEtisRuntimeException
    {
        // Delegates to the plugin, so both ways of obtaining the factory give the same instance
        // source.
        return CoreCommsPlugin.getDataValueFactory();
    }

    /**
     * Overload for Did records, returning the more specific DidValue.
     */
    public abstract DidValue create(Did did);

    /**
     * Generic overload; the returned value keeps the container's concrete type.
     */
    public abstract <T extends SubFieldContainer> SubFieldContainerValue<T> create(T subFieldContainerValue);
}
