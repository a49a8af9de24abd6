/*
 * Lets a Codec for one type serve another type. Decoding reads an S with the wrapped codec and
 * converts it to T; encoding and size measurement first convert T back to S and then use the
 * wrapped codec. Both the adapter and the source codec must be set. A conversion failure becomes a
 * decoding or an encoding exception, depending on the direction.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter;

import com.melbevan.etis.runtime.services.common.exceptions.DataConversionException;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.Codec;

import java.nio.ByteBuffer;

public class TypeAdapterCodec<S,T>
        extends AbstractCodec<T>
{
    
    public TypeAdapterCodec(TypeAdapter<S,T> adapter, Codec<S> sourceCodec)
    {
        this.adapter = adapter;
        this.sourceCodec = sourceCodec;
    }
    
    /**
     * No-argument constructor that leaves adapter and codec unset.
     */
    @SuppressWarnings("unused")
    private TypeAdapterCodec()
    {
        this.adapter = null;
        this.sourceCodec = null;
    }
    
    @Override
    public T decode(ByteBuffer data)
    throws DataDecodingException
    {
        try
        {
            S source = sourceCodec.decode(data);
            return adapter.convertToTarget(source);
        }
        catch (DataConversionException e)
        {
            // Only conversion failures are wrapped here; a DataDecodingException thrown by the
            // source codec passes through unchanged.
            throw new DataDecodingException(e);
        }
    }

    @Override
    public void encode(T o, ByteBuffer b)
    throws DataEncodingException
    {
        try
        {
            S source = adapter.convertToSource(o);
            sourceCodec.encode(source, b);
        }
        catch (DataConversionException e)
        {
            throw new DataEncodingException(e);
        }
    }

    @Override
    public int getMinimumByteSize(T o)
    throws DataEncodingException
    {
        try
        {
            S source = adapter.convertToSource(o);
            // The size is measured on the converted value, so this repeats the conversion that
            // encode performs. With StringAdapter, that means a reflective constructor call on
            // every measurement.
            return sourceCodec.getMinimumByteSize(source);
        }
        catch (DataConversionException e)
        {
            throw new DataEncodingException(e);
        }
    }
    
    @Override
    public Class<T> getTargetClass()
    {
        // Delegates to the adapter rather than storing a class, so it returns the T class given to
        // the adapter's constructor.
        return adapter.getTargetClass();
    }
    
    private TypeAdapter<S,T> adapter;
    private Codec<S> sourceCodec;
    
}
