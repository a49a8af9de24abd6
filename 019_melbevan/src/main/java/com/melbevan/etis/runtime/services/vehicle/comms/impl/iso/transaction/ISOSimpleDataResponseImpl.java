/*
 * Represents a response that carries one value: when getData is called, a Codec turns the bytes
 * under dataKey in the inherited store into a V. The static factories choose the codec: an
 * unsigned integer codec built for a Number subclass, a numeric codec supplied by the caller, or
 * NullCodec for raw ByteCollection data. The address is encoded and decoded under the ECU physical
 * address key with the address codec. newInstance copies the positive flag, both codecs, the key
 * and the target class into a fresh instance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISOSimpleDataResponseImpl<V> extends ResponseData implements SimpleDataResponse<V> {

    private static final Logger LOG = LoggerFactory.getLogger(ISOSimpleDataResponseImpl.class);
    /**
     * The four-argument constructor leaves this null, so setCodec must supply it before getData,
     * which calls it directly.
     */
    private Codec<V> dataCodec;
    private String dataKey;
    
    public static <V extends Number> ISOSimpleDataResponseImpl<V> createNumericResponseImpl(final boolean isPositive,
            final NumericCodec<Long> addressCodec,
            final String dataKey,
            final Class<V> targetClass) {
        // Delegates to the five-argument overload, so both paths go through the same Number check.
        NumericCodec<V> codec = UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass);
        return createNumericResponseImpl(isPositive, addressCodec, dataKey, codec, targetClass);
    }
    
    public static <V extends Number> ISOSimpleDataResponseImpl<V> createNumericResponseImpl(final boolean isPositive,
            final NumericCodec<Long> addressCodec,
            final String dataKey,
            final NumericCodec<V> numericCodec,
            final Class<V> targetClass) {
        // A target class outside Number gets an IllegalArgumentException instead of a response.
        if (Number.class.isAssignableFrom(targetClass)) {
            return new ISOSimpleDataResponseImpl<V>(isPositive, addressCodec, dataKey, numericCodec, targetClass);
        } else {
        	throw new IllegalArgumentException("Cannot use a numeric codec with a target class of " + targetClass.getName());
        }
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static ISOSimpleDataResponseImpl<ByteCollection> createRawResponseImpl(final boolean isPositive,
            final NumericCodec<Long> addressCodec,
            final String dataKey) {
        // The raw Codec cast lets the shared NullCodec instance be passed where a
        // Codec<ByteCollection> is expected, which is why the warnings are suppressed.
        return new ISOSimpleDataResponseImpl<>(isPositive, addressCodec, dataKey, (Codec) NullCodec.SINGLETON, ByteCollection.class);
    }
    /**
     * Used only to pass on in newInstance; no other method here reads it.
     */
    private Class<V> targetClass;

    public ISOSimpleDataResponseImpl(final boolean isPositive,
            final NumericCodec<Long> addressCodec, 
            final String dataKey,
            final Codec<V> dataCodec, 
            final Class<V> targetClass) {
        super(isPositive, addressCodec);
        this.dataCodec = dataCodec;
        this.dataKey = dataKey;
        this.targetClass = targetClass;
    }
    
    public ISOSimpleDataResponseImpl(final boolean isPositive,
            final NumericCodec<Long> addressCodec, 
            final String dataKey,
            final Class<V>  targetClass ) {
        super(isPositive, addressCodec);
         this.dataKey = dataKey;
        this.targetClass = targetClass;
   
    }

    // ---------------------------------------------- PUBLIC INSTANCE METHODS
    // -----------------------------------------------

    public V getData() throws DataDecodingException {
        ByteCollection rawData = (ByteCollection) this.get(dataKey);
        try {
            // A decode failure is rethrown as a new DataDecodingException wrapped around the
            // original.
            return dataCodec.decode(rawData);
        } catch (DataDecodingException e) {
            throw new DataDecodingException(e);
        }
    }

    @Override
    public Response newInstance() {
        return new ISOSimpleDataResponseImpl<V>(this.isPositive(), this.getAddressCodec(), dataKey, dataCodec, targetClass);
    }
    
    @Override
    public long getAddress() {
        ByteCollection rawAddress = (ByteCollection) this.get("ecu-physical-address");
        try {
            return getAddressCodec().decode(rawAddress);
        } catch (DataDecodingException e) {
            LOG.error(e.getMessage(), e);
            // A failed decode returns -1 and is only logged.
            return -1;
        }
    }

    @Override
    public void setAddress(long address) {
          ByteCollection rawAddress;
          try {
              rawAddress = getAddressCodec().encode(address);
              // The entry is stored only when encoding succeeds; on failure any previous entry
              // stays in place.
              this.put("ecu-physical-address", rawAddress);
          } catch (DataEncodingException e) {
            LOG.error(e.getMessage(),e);
          }
      }

    /**
     * Replaces the codec used by later getData calls and by instances made afterwards with
     * newInstance.
     */
    public void setCodec(Codec<V> dataCodec) {
        this.dataCodec = dataCodec;
        
    }

}
