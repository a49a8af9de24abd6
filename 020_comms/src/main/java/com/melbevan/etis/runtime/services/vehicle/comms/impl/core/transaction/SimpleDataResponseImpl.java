/*
 * Response holding one value, stored as bytes under a single data key and decoded on demand by the
 * data codec. Factory methods build numeric variants, using either an unsigned-integer codec made
 * for the target class or a given numeric codec. A raw variant uses NullCodec and is typed as
 * ByteCollection. The constructor accepts any codec directly, and subclasses such as the negative
 * response build on it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * Defines a single data response - for example, an Read By Id response
 *
 */
public class SimpleDataResponseImpl<V> extends ResponseData implements SimpleDataResponse<V>{
    private String dataKey;
    /**
     * Protected, so subclasses can reach the codec directly.
     */
    protected Codec<V> dataCodec;
    private Class<V> targetClass;
    
    //----- Factory Methods -----//
    
    @SuppressWarnings("unchecked")
    public static <V extends Number> SimpleDataResponseImpl<V> createNumericResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, String dataKey, Class<V> targetClass) {
        // Delegates to the overload below, passing an unsigned-integer codec created for the
        // target class.
        return createNumericResponseImpl(isPositive, addressCodec, dataKey, UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass), targetClass);
    }
    
    @SuppressWarnings("unchecked")
    public static <V extends Number> SimpleDataResponseImpl<V> createNumericResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, String dataKey, NumericCodec<V> numericCodec, Class<V> targetClass) {
        // The generic bound already limits V to Number subclasses. This check only rejects a class
        // that arrives through raw or unchecked use.
        if (!Number.class.isAssignableFrom(targetClass)) {
            throw new IllegalArgumentException("Cannot use a numeric codec with a target class of "+targetClass.getName());
        }
        return new SimpleDataResponseImpl<V>(isPositive, addressCodec, dataKey, numericCodec, targetClass);        
    }

    public static SimpleDataResponseImpl<ByteCollection> createRawResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, String dataKey) {
        // NullCodec.SINGLETON is passed as the codec, with ByteCollection as the target class.
        return new SimpleDataResponseImpl<ByteCollection>(isPositive, addressCodec, dataKey, NullCodec.SINGLETON, ByteCollection.class);
    }
    
    //---- Constructor ------//
    public SimpleDataResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, String dataKey, Codec<V> dataCodec, Class<V> targetClass) {
        super(isPositive, addressCodec);
        this.dataCodec = dataCodec;
        this.dataKey = dataKey;
        this.targetClass = targetClass;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse#getData()
     */
    @Override
    public V getData() throws DataDecodingException {
        // There is no null check here, so a missing entry reaches the codec as null.
        final ByteCollection rawData = (ByteCollection) get(dataKey);
        return dataCodec.decode(rawData);
    }

    public String getDataKey() {
        return dataKey;
    }
    
    public Class<V> getTargetClass() {
        return targetClass;
    }
    
    @Override
    public Response newInstance() {
        // Copies the codec, key, target class and current polarity, but not the stored data.
        return new SimpleDataResponseImpl<V>(this.isPositive(), getAddressCodec(), dataKey, dataCodec, targetClass);
    }

}
