/*
 * Response whose payload is one byte block under a key fixed at construction, decoded by a
 * variable-length list codec into a list of values. It shares the shape of the fixed-list response
 * but differs in codec type and in how getData handles a missing entry.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListVariableLengthCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.List;

public class ListDataResponseVariableLengthImpl<V> extends ResponseData implements ListDataResponse<V> {
    private String dataItemsKey;
    private ListVariableLengthCodec<V> listVariableLengthCodec;
    /**
     * Exposed through getTargetClass; getData does not consult it.
     */
    private Class<V> targetClass; 


    
    public ListDataResponseVariableLengthImpl(boolean isPositive, 
            NumericCodec<Long> addressCodec, 
            String dataItemsKey,
            ListVariableLengthCodec<V> listVariableLengthCodec,
            Class<V> targetClass
            ) {

            super(isPositive, addressCodec);
            this.dataItemsKey = dataItemsKey;
            this.listVariableLengthCodec = listVariableLengthCodec;
            this.targetClass = targetClass;
        }
    
    public String getDataItemsKey() {
        return dataItemsKey;
    }


    public ListVariableLengthCodec<V> getListCodec() {
        return listVariableLengthCodec;
    }


    public Class<V> getTargetClass() {
        return targetClass;
    }

    @Override
    public List<V> getData() throws DataDecodingException {
        // There is no null check here. A missing entry reaches the codec as null, and the outcome
        // depends on that codec.
        final ByteCollection rawData = (ByteCollection) get(getDataItemsKey());
        try {
            return listVariableLengthCodec.decode(rawData);
        } catch (DataDecodingException e) {
            // Rewraps the codec's exception, keeping it as the cause.
            throw new DataDecodingException(e);
        }
    }


    @Override
    public Response newInstance() {
        // Copies the key, codec, target class and current polarity, but not the stored data.
        return new ListDataResponseVariableLengthImpl<V>(this.isPositive(), getAddressCodec(), dataItemsKey, listVariableLengthCodec, targetClass);
    }
    
}
