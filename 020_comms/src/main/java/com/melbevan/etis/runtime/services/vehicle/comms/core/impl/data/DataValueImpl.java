package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * An abstract class having all the commonality to
 * implementations of DataValue.
 * <p>
 * See DataValue for additional information.
 */
public abstract class DataValueImpl implements DataValue
{
	/**
	 * A container for raw data associated with the SubFieldContainerValue.
	 */
	private ByteCollection encodedValue;


    /**
     * DataValueImpl constructor used by descendant classes
     * for a new SubFieldContainerValue 
     * @param value the data for the new Sub Field Container.
     */
	public DataValueImpl(ByteCollection value)
	{
		// The collection is held by reference, not copied, so later changes made through it are
		// visible here.
		this.encodedValue = value;
	}


	
	public ByteCollection getEncodedValue()
	{
		return encodedValue;
	}


	/**
	 * Replaces the held collection outright; callers keeping the old one will not see later
	 * changes.
	 */
	public void setEncodedValue(ByteCollection bytes)
	{
		encodedValue = bytes;
	}

}
