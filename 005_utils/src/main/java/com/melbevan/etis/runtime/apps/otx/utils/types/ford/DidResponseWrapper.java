/*
 * Adapts a KeyedDataResponse of DID values so it can be held as a Comparable value. The response
 * constructor reads each DID's data into a HashMap once, and getData and getDataKeys then answer
 * from that map. Every other KeyedDataResponse method forwards to the stored response. Only the
 * response constructor sets that response, so the forwarding methods need a wrapper built that
 * way; after the no-argument or Map constructor only the map-backed methods have anything to work
 * on.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DidResponseWrapper implements Comparable<DidResponseWrapper>, KeyedDataResponse<Did, DidValue>
{
    // declare instance variable(s)
    private Map<Did, DidValue> instance;
    /**
     * The source response, set only by the response constructor and used by every forwarding
     * method.
     */
    private KeyedDataResponse<Did, DidValue> keyedDataInstance;

    // declare constructors
    public DidResponseWrapper()
    {
        // Leaves both the map and the response null, so even getData and getDataKeys have nothing
        // to read.
        instance = null;
    }

    public DidResponseWrapper(KeyedDataResponse<Did, DidValue> instance)
    {
        Map<Did, DidValue> map = new HashMap<Did, DidValue>();
        // Walks the response's DID keys, fetching each value once so later reads come from the
        // map.
        for( Did did : instance.getDataKeys() )
        {
            try
            {
                map.put(did, instance.getData(did));
            }
            catch (NoSuchDataException e)
            {
                // A DID listed as a key but without data is kept with a null value, so getDataKeys
                // still reports it and getData returns null for it.
                map.put(did, null);
            }
        }
        this.instance = map;
        this.keyedDataInstance = instance;
    }

    /**
     * Keeps the given map as the lookup table with no response behind it; only getData and
     * getDataKeys are usable afterwards.
     */
    public DidResponseWrapper(Map<Did, DidValue> instance)
    {
        this.instance = instance;
    }

    /**
     * All wrappers compare equal, whatever their data.
     */
    @Override
    public int compareTo(DidResponseWrapper o)
    {
        return 0;
    }

    /**
     * String-keyed access goes to the original response, not to the DID map.
     */
    @Override
    public boolean containsKey(String key)
    {
        return keyedDataInstance.containsKey(key);
    }

    @Override
    public Object get(String key)
    {
        return keyedDataInstance.get(key);
    }

    @Override
    public Object get(String key, Object defaultValue)
    {
        return keyedDataInstance.get(key, defaultValue);
    }

    @Override
    public Iterable<String> getKeys()
    {
        return keyedDataInstance.getKeys();
    }

    @Override
    public Object put(String key, Object value)
    {
        return keyedDataInstance.put(key,value);
    }

    @Override
    public Object remove(String key)
    {
        return keyedDataInstance.remove(key);
    }

    /**
     * Answers from the map, so a missing DID gives null rather than NoSuchDataException, despite
     * the declared throws.
     */
    @Override
    public DidValue getData(Did key) throws NoSuchDataException
    {
        return instance.get(key);
    }

    /**
     * Returns the HashMap's live key set, so removing keys through it also changes the map.
     */
    @Override
    public Set<Did> getDataKeys()
    {
        return instance.keySet();
    }

    /**
     * Availability is asked of the original response, not worked out from the map's keys.
     */
    @Override
    public boolean isDataAvailable(Did key)
    {
        return keyedDataInstance.isDataAvailable(key);
    }

    @Override
    public long getAddress()
    {
        return keyedDataInstance.getAddress();
    }

    @Override
    public boolean isNegative()
    {
        return keyedDataInstance.isNegative();
    }

    @Override
    public boolean isPositive()
    {
        return keyedDataInstance.isPositive();
    }

    @Override
    public Response newInstance()
    {
        return keyedDataInstance.newInstance();
    }

    /**
     * Setters change the wrapped response itself; the map built at construction is not touched.
     */
    @Override
    public void setAddress(long address)
    {
        keyedDataInstance.setAddress(address);
    }

    @Override
    public void setIsPositive(boolean isPositive)
    {
        keyedDataInstance.setIsPositive(isPositive);
    }

    @Override
    public ByteCollection getRawData()
    {
        return keyedDataInstance.getRawData();
    }

    @Override
    public MuxMessage getVehicleMessage()
    {
        return keyedDataInstance.getVehicleMessage();
    }
}
