/*
 * Response whose data map holds many values, each stored as raw bytes under its own string key.
 * The key provider turns a caller's key into that string and back. The value provider builds a
 * value from the key plus the stored bytes. getDataKeys scans every map key, keeps those the
 * provider claims, and decodes them back into rich keys.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyedDataResponseImpl<K, V> extends ResponseData implements KeyedDataResponse<K, V> {
    private static final Logger LOG = LoggerFactory.getLogger(KeyedDataResponseImpl.class);
    
    private KeyProvider<K> keyCodec;
    private ValueProvider<K, V> dataCodec;
    
    public KeyedDataResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, KeyProvider<K> keyProvider, ValueProvider<K, V> dataCodec) {
        super(isPositive, addressCodec);
        this.dataCodec = dataCodec;
        this.keyCodec = keyProvider;
    }
    
    public V getData(K key) throws NoSuchDataException   {
        final String keyString = keyCodec.getRawKey(key);
        final ByteCollection rawData = (ByteCollection) get(keyString);
        // Missing bytes are reported as NoSuchDataException instead of being handed to the value
        // provider.
        if(rawData == null) {
            throw new NoSuchDataException("No data available for key="+key);
        }
        return dataCodec.createNewValue(key, rawData);
    }
    
    public boolean isDataAvailable(K key) {
        final String keyString = keyCodec.getRawKey(key);
        // Checks presence only; the stored bytes are not decoded here.
        return containsKey(keyString);
    }

    public Set<K> getDataKeys() {
        final Set<K> dataKeys = new HashSet<K>();
        for (String rawKey : getKeys()) {
            if(keyCodec.isKey(rawKey)) {
                try {
                    // Keys that decode to null are dropped, and decode failures are logged and
                    // skipped. The returned set can therefore be smaller than the number of
                    // claimed map keys.
                    K richKey = keyCodec.getRichKey(rawKey);
                    if(richKey != null) {
                        dataKeys.add(richKey);
                    }
                } catch (DataDecodingException dde) {
                    LOG.error("Unable to resolve DTC from MDX", dde);
                }
            }
        }
        return dataKeys;
    }

    @Override
    public Response newInstance() {
        // Builds a response with the same polarity, address codec, key provider and value
        // provider; this method does not copy the stored data.
        return new KeyedDataResponseImpl<K,V>(isPositive(), getAddressCodec(), keyCodec, dataCodec);
    }


}
