/*
 * Wraps one keyed read-data response so that callers can reach its value through the generic
 * Response interface. Only the empty path is served, and it yields a DidResponseParameter built
 * from the value stored under the first key.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s22;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Parameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;

import java.util.List;

public class DidResponse implements Response {

    /**
     * Keyed by Did. Only the first key returned by getDataKeys() is ever read.
     */
    private KeyedDataResponse<Did, DidValue> keyedDataResponse;

    public DidResponse(KeyedDataResponse<Did, DidValue> keyedDataResponse) {
        this.keyedDataResponse = keyedDataResponse;
    }

    @Override
    public Parameter getParameterByPath(String path) {
        // The empty path means the first returned DID. If the data lookup throws
        // NoSuchDataException, the trace is printed and control falls through to the
        // UnsupportedOperationException below, the same as for an unknown path.
        if("".equals(path)) {
            try {
                return new DidResponseParameter(keyedDataResponse.getData(keyedDataResponse.getDataKeys().iterator().next()));
            } catch (NoSuchDataException e) {
                e.printStackTrace();
            }
        }
        throw new UnsupportedOperationException("Unsupported path: " + path);
    }

    @Override
    public List<Parameter> getParameterAsList() {
        return null;
    }

    @Override
    public int compareTo(Response o) {
        return 0;
    }

    @Override
    public String toString() {
        return "DidResponse{" +
                "keyedDataResponse=" + keyedDataResponse +
                '}';
    }
}
