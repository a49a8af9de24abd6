/*
 * Wraps the first positive RoutineControl reply so it can be carried in a Result.
 * getParameterByPath supports only the path "Result", in any letter case, which returns the
 * concatenation of the reply's byte values stored under "param#0", "param#1" and so on. Any other
 * path throws UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s31;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DataResponseParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Parameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

/**
 * Generates a <code>Response</code> object from a <code>KeyedDataResponse</code> object.
 */
public class RoutineResponse implements Response {

    /**
     * Keeps the reply itself; the bytes are rebuilt on every getParameterByPath call rather than
     * cached.
     */
    private final KeyedDataResponse<RoutineParam, RoutineParamValue> keyedDataResponse;

    public RoutineResponse(
            final KeyedDataResponse<RoutineParam, RoutineParamValue> keyedDataResponse) {
        this.keyedDataResponse = keyedDataResponse;
    }

    @Override
    public Parameter getParameterByPath(final String path) {
        if ("Result".equalsIgnoreCase(path)) {
            final ByteCollection byteCollection = getRoutineResponse();
            return new DataResponseParameter(byteCollection);
        } else {
            throw new UnsupportedOperationException("Unsupported path: " + path);
        }
    }

    /**
     * Reads keys "param#0", "param#1" and onward until one returns null, appending only
     * ByteCollection values. For example, bytes at param#0 and param#1 with nothing at param#2
     * give both runs joined in order.
     */
    private ByteCollection getRoutineResponse() {
        final ByteCollection response = new ByteCollection();
        Object value = null;
        int i = 0;
        do {
            value = keyedDataResponse.get("param#" + i++);
            if (value instanceof ByteCollection) {
                response.append((ByteCollection) value);
            }
        } while (value != null);
        return response;
    }

    @Override
    public List<Parameter> getParameterAsList() {
        return null;
    }

    @Override
    public int compareTo(final Response o) {
        // Reports every comparison as equal, so ordering a list of responses leaves
        // RoutineResponse instances where they are.
        return 0;
    }

    @Override
    public String toString() {
        return "RoutineResponse{" + "keyedDataResponse=" + keyedDataResponse + '}';
    }
}
