/*
 * Builds value objects for Sub Field Containers and Dids, each backed by a new ByteCollection
 * sized from that definition's byte size, and hands out one shared factory instance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValueFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.IDataValueFactoryService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class DataValueFactoryImpl extends DataValueFactory implements IDataValueFactoryService
{
	static DataValueFactoryImpl dataValueFactoryImpl; // Singleton.
	
	/**
	 * Create the empty corresponding Data Value object for the supplied Sub Field Container.
	 * @param container the container
	 * @return the empty Sub Field Container Value
	 */
	@Override
	public <T extends SubFieldContainer> SubFieldContainerValue<T> create(T container)
	{
		// The long byte size is narrowed to int to size the buffer, and the container is stored
		// with it so the value stays tied to its definition.
		return new SubFieldContainerValueImpl<T>(new ByteCollection((int)container.getByteSize()), container);
	}
	
	@Override
	public DidValue create(Did did)
	{
		// DidValueImpl takes the Did first and the bytes second, then passes them up to
		// SubFieldContainerValueImpl in the reverse order.
		return new DidValueImpl(did, new ByteCollection((int)did.getByteSize()));
	}

	@Override
	public DataValueFactory getDataValueFactory()
	{
		// Created on the first call only; later calls return that same instance, which need not be
		// the object this method was called on.
		if (dataValueFactoryImpl == null)
		{
			dataValueFactoryImpl = new DataValueFactoryImpl();
		}
		return dataValueFactoryImpl;
	}
}
