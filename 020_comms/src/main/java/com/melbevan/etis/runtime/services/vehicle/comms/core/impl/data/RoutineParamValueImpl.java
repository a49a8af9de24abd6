package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SequenceOf;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SequenceOfValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * The value of a routine parameter, as read from a routine control response.
 */
public class RoutineParamValueImpl extends SubFieldContainerValueImpl<RoutineParam> implements RoutineParamValue
{
	public RoutineParamValueImpl(RoutineParam param, ByteCollection encoded)
	{
		// The superclass takes bytes first and container second.
		super(encoded, param);
	}

	/**
	 * @return the repeated records of the sequence, read from this parameter's bytes
	 */
	@Override
	public SequenceOfValue getSequenceOfValue(SequenceOf sequenceOf)
	{
		// A new value on every call, over this parameter's whole encoded bytes; changing it does
		// not change this parameter.
		return new SequenceOfValueImpl(sequenceOf, getEncodedValue());
	}
}
