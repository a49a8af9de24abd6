/*
 * Response whose payload is one byte block, stored under a key fixed at construction, which a list
 * codec decodes into a list of values. newInstance passes the key, codec and target class on
 * unchanged, so copies decode the same way.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.List;

public class ListDataResponseImpl<V> extends ResponseData implements ListDataResponse<V> {
    private String dataItemsKey;
    private String dataCountKey;
    private ListCodec<V> listCodec;
    /**
     * Exposed through getTargetClass; getData does not consult it.
     */
    private Class<V> targetClass;
    
    public ListDataResponseImpl(boolean isPositive, 
                                    NumericCodec<Long> addressCodec, 
                                    String dataItemsKey,
                                    ListCodec<V> listCodec,
                                    Class<V> targetClass
                                    ) {

        super(isPositive, addressCodec);
        this.dataItemsKey = dataItemsKey;
        this.listCodec = listCodec;
        this.targetClass = targetClass;
    }

    public String getDataItemsKey() {
        return dataItemsKey;
    }


    public ListCodec<V> getListCodec() {
        return listCodec;
    }


    public Class<V> getTargetClass() {
        return targetClass;
    }

    @Override
    public List<V> getData() throws DataDecodingException {
        final ByteCollection rawData = (ByteCollection) get(getDataItemsKey());
        // A missing entry is reported as a DataDecodingException that names the key, instead of
        // null being passed to the codec.
        if (rawData == null) {
            throw new DataDecodingException("Exceptioin: " + getDataItemsKey() + " is not found.");
        }
        try {
            return listCodec.decode(rawData);
        } catch (DataDecodingException e) {
            // Wraps the codec's exception in a new DataDecodingException, with the original as its
            // cause.
            throw new DataDecodingException(e);
        }
    }


    @Override
    public Response newInstance() {
        // Polarity is taken from isPositive at the time of the call; the stored data is not
        // copied.
        return new ListDataResponseImpl<V>(this.isPositive(), getAddressCodec(), dataItemsKey, listCodec, targetClass);
    }

}
