/*
 * A mode 06 response whose payload is spread over several stored entries whose keys start with
 * "obdtid_". getData appends those entries into one byte collection and decodes it in a single
 * call with the data codec. newInstance makes an empty response with the same polarity, address
 * codec, data codec and target class.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.transaction.SimpleDataResponseObdMode06;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class SimpleDataResponseObdMode06Impl<V> 
        extends SimpleDataResponseImpl<V> implements SimpleDataResponseObdMode06<V> {
    
    protected Codec<V> codec;
    
    /**
     * Kept here as well as passed to the superclass, so that getTargetClass and newInstance can
     * return it.
     */
    private Class<V> targetClass;
    
    public SimpleDataResponseObdMode06Impl(boolean isPositive, NumericCodec<Long> addressCodec, Codec<V> dataCodec, Class<V> targetClass) {
        super(isPositive, addressCodec, "", dataCodec, targetClass);
        codec = dataCodec;
        this.targetClass = targetClass;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public V getData() throws DataDecodingException {
 
    	// concatenate all test id entries and decode them together
    	ByteCollection bc = new ByteCollection();
    	
    	// Concatenation follows the iteration order of getKeys, and keys without the prefix are
    	// skipped; if no key matches, an empty collection is decoded.
    	for (String rawKey: getKeys()) {
    		
    		if (rawKey.startsWith("obdtid_")) {
    			// Values under "obdtid_" keys must be ByteCollections, or this cast throws.
    			bc.append((ByteCollection)this.get(rawKey));
    		}
    	}
    	
		return codec.decode(bc);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<V> getTargetClass() {
        return this.targetClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Response newInstance() {
        // Copies the configuration only, not the entries stored in this response.
        return new SimpleDataResponseObdMode06Impl<V>(isPositive(), this.getAddressCodec(), this.codec, this.targetClass);
    }

}
