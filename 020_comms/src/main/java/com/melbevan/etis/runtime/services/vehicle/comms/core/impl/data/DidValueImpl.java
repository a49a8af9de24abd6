package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Implementation of a DidValue.
 */
public class DidValueImpl extends SubFieldContainerValueImpl<Did> implements DidValue
{
    /**
     * DidValueImpl constructor used by the Data Value Factory implementation.
     * @param did the Did for this Did Value.
     * @param encoded the encoded data for this Did Value.
     */
	public DidValueImpl(Did did, ByteCollection encoded)
	{
		// Order of arguments is reversed from this constructor's: encoded bytes first, then the
		// Did.
		super(encoded, did);
	}
}
