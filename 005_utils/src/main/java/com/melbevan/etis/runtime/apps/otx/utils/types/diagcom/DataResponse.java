package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Collections;
import java.util.List;

/**
 * A response that is only raw data bytes; every path resolves to the whole data as one
 * {@link DataResponseParameter}.
 */
public class DataResponse implements Response {

    private final ByteCollection data;

    public DataResponse(ByteCollection data) {
        this.data = data;
    }

    @Override
    public Parameter getParameterByPath(String path) {
        // The path is ignored; each call returns a new parameter over the same data, even when
        // data is null.
        return new DataResponseParameter(data);
    }

    @Override
    public List<Parameter> getParameterAsList() {
        return Collections.singletonList(new DataResponseParameter(data));
    }

    @Override
    public int compareTo(Response o) {
        // All data responses compare as equal.
        return 0;
    }

    @Override
    public String toString() {
        return "DataResponse{" + "data=" + data + '}';
    }
}
