/*
 * Wraps a keyed response. A caller asks for data by a rich key of type K; the KeyProvider maps it
 * to the raw string under which the bytes sit in the inherited store, and the ValueProvider turns
 * those bytes into a V. getData and isDataAvailable map key to raw string, while getDataKeys goes
 * the other way and turns stored raw strings back into K. The positive flag and address handling
 * come from ISOResponseData, and newInstance carries both providers into the copy.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISOKeyedDataResponseImpl<K, V> extends ISOResponseData
        implements KeyedDataResponse<K, V> {

      // ------------------------------------------------- OBJECTS AND VARIABLES
      // -------------------------------------------------------

    // Static Variables
    // --------------------------------------------------------
    private static final Logger LOG = LoggerFactory.getLogger(ISOKeyedDataResponseImpl.class);

    // Instance Variables
    // ------------------------------------------------------
    private KeyProvider<K> keyCodec;
    /**
     * Both providers are shared by reference with every instance made by newInstance.
     */
    private ValueProvider<K, V> dataCodec;

    // ----------------------------------------------------- CONSTRUCTORS
    // -----------------------------------------------------------

    public ISOKeyedDataResponseImpl(boolean isPositive,
            NumericCodec<Long> addressCodec, 
            KeyProvider<K> keyCodec,
            ValueProvider<K, V> dataCodec) {
        super(isPositive, addressCodec);
        this.dataCodec = dataCodec;
        this.keyCodec = keyCodec;

    }

    // --------------------------------------------- ABSTRACT/INTERFACE METHODS
    // ----------------------------------------------
    @Override
    public V getData(K key) throws NoSuchDataException {
        String keyString = keyCodec.getRawKey(key);
        ByteCollection rawData = (ByteCollection) this.get(keyString);
        // A missing entry becomes a NoSuchDataException rather than a null V, so callers can check
        // first with isDataAvailable, which maps the key to the same raw string.
        if (null == rawData) {
            throw new NoSuchDataException("No data available for key=" + key);
        }
        return dataCodec.createNewValue(key, rawData);
    }

    @Override
    public Set<K> getDataKeys() {
        Set<K> tmp = new HashSet<K>();
        // Only raw keys that the KeyProvider accepts are converted. A key that fails to decode is
        // logged and skipped, so the set can hold fewer entries than matched keys, and two raw
        // keys that decode to equal K values collapse into one entry.
        for (String rawKey : this.getKeys()) {
            if (keyCodec.isKey(rawKey)) {
                 try{
                        K richKey = keyCodec.getRichKey(rawKey);
                        tmp.add(richKey);
                 }catch(DataDecodingException dde){
                     LOG.error("Unable to resolve DTC from MDX", dde);
                 }
             }
        }
        return tmp;
    }

    @Override
    public ISOResponse newInstance() {
        return new ISOKeyedDataResponseImpl<K, V>(this.isPositive(),
                getAddressCodec(), this.keyCodec,  this.dataCodec);
    }

    // ---------------------------------------------- PUBLIC INSTANCE METHODS
    // -----------------------------------------------
    @Override
    public boolean isDataAvailable(K key) {
        String keyString = keyCodec.getRawKey(key);
        return containsKey(keyString);
    }

}
