/*
 * Base for request and response objects; their values live in the inherited data map under string
 * keys. The target address is stored as encoded bytes under ADDRESS, and the vehicle message is
 * stored under VEHICLE_MESSAGE. The address codec given at construction turns the long address
 * into bytes and back. Subclasses reach the codec through getAddressCodec to build copies that use
 * the same codec.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Interaction;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Provides that basic data elements for every interaction
 */
public abstract class InteractionImpl extends DataMapImpl implements Interaction, Cloneable {
    private static final Logger LOG = LoggerFactory.getLogger(InteractionImpl.class);
    public static final String ADDRESS = "address";
    public static final String VEHICLE_MESSAGE = "message";

    private NumericCodec<Long> addressCodec;

    public InteractionImpl(NumericCodec<Long> codec) {
        addressCodec = codec;
    }

    protected NumericCodec<Long> getAddressCodec() {
        return addressCodec;
    }

    public long getAddress() {
        // Assumes ADDRESS holds a ByteCollection. Decode failures are logged and reported as -1,
        // so a -1 result can also mean the decoding failed.
        final ByteCollection rawAddress = (ByteCollection) get(ADDRESS);
        try {
            return addressCodec.decode(rawAddress);
        } catch (DataDecodingException e) {
            LOG.error(e.getMessage(), e);
        }
        return -1;
    }

    public void setAddress(long address) {
        try {
            // If encoding throws, put is skipped and any earlier address stays in the map.
            put(ADDRESS, addressCodec.encode(address));
        } catch (DataEncodingException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    public MuxMessage getVehicleMessage() {
        return (MuxMessage) get(VEHICLE_MESSAGE);
    }

    public ByteCollection getRawData() {
        // Copies the message's data buffer into a ByteCollection. This throws NullPointerException
        // if the map holds null for VEHICLE_MESSAGE.
        return ByteCollection.createFrom(getVehicleMessage().getDataBuffer());
    }
}
