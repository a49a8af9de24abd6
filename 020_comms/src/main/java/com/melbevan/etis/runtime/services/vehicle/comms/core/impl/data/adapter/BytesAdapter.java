/*
 * Lets a codec that works on ByteCollection values carry plain byte arrays, with each direction
 * being a single call into ByteCollection.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter;

import com.melbevan.etis.runtime.services.common.exceptions.DataConversionException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class BytesAdapter
        extends TypeAdapter<ByteCollection, byte[]>
{
    public BytesAdapter()
    {
        // Declares ByteCollection as the source type and byte[] as the target type that
        // getTargetClass reports.
        super(ByteCollection.class, byte[].class);
    }
    
    
    @Override
    public ByteCollection convertToSource(byte[] target) throws DataConversionException
    {
        return ByteCollection.createWrap(target);
    }
    
    @Override
    public byte[] convertToTarget(ByteCollection source)
    {
        return source.toArray();
    }
}
