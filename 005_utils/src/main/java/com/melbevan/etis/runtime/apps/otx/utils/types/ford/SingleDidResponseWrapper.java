/*
 * Wraps one SimpleDataResponse of DidValue and forwards every interface call to it unchanged. That
 * covers data reads, the positive and negative flags, the address and the key-value store.
 * Equality and hash code follow the wrapped response, and ordering treats all wrappers alike.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.Objects;

/**
 * A wrapper class for a individual DID response.
 *
 */
public class SingleDidResponseWrapper implements Comparable<SingleDidResponseWrapper>, SimpleDataResponse<DidValue> {
    /**
     * Every forwarding method dereferences this, so a wrapper from the no-argument constructor
     * throws NullPointerException on any of them; only equals, hashCode and compareTo work without
     * it.
     */
    private SimpleDataResponse<DidValue> instance;

    public SingleDidResponseWrapper() {
        this.instance = null;
    }

    public SingleDidResponseWrapper(SimpleDataResponse<DidValue> instance) {
        this.instance = instance;
    }

    @Override
    public int compareTo(SingleDidResponseWrapper o) {
        return 0;
    }

    @Override
    public DidValue getData() throws DataDecodingException {
        return instance.getData();
    }

    @Override
    public boolean isNegative() {
        return instance.isNegative();
    }

    @Override
    public boolean isPositive() {
        return instance.isPositive();
    }

    /**
     * Returns whatever the wrapped response creates, not a new wrapper.
     */
    @Override
    public Response newInstance() {
        return instance.newInstance();
    }

    /**
     * Setters change the wrapped response itself, so any other holder of that response sees the
     * change.
     */
    @Override
    public void setAddress(long address) {
        instance.setAddress(address);
    }

    @Override
    public void setIsPositive(boolean isPositive) {
        instance.setIsPositive(isPositive);
    }

    @Override
    public long getAddress() {
        return instance.getAddress();
    }

    @Override
    public ByteCollection getRawData() {
        return instance.getRawData();
    }

    @Override
    public MuxMessage getVehicleMessage() {
        return instance.getVehicleMessage();
    }

    /**
     * Key-value calls go straight to the wrapped response; this wrapper keeps no entries of its
     * own.
     */
    @Override
    public boolean containsKey(String key) {
        return instance.containsKey(key);
    }

    @Override
    public Object get(String key) {
        return instance.get(key);
    }

    @Override
    public Object get(String key, Object defaultValue) {
        return instance.get(key, defaultValue);
    }

    @Override
    public Iterable<String> getKeys() {
        return instance.getKeys();
    }

    @Override
    public Object put(String key, Object value) {
        return instance.put(key, value);
    }

    @Override
    public Object remove(String key) {
        return instance.remove(key);
    }

    /**
     * Two wrappers are equal when their wrapped responses are equal, and two empty wrappers are
     * equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SingleDidResponseWrapper)) {
            return false;
        }
        SingleDidResponseWrapper that = (SingleDidResponseWrapper) o;
        return Objects.equals(instance, that.instance);
    }

    @Override
    public int hashCode() {
        // A null instance hashes to 0, which matches equals for two empty wrappers.
        return instance != null ? instance.hashCode() : 0;
    }
}
