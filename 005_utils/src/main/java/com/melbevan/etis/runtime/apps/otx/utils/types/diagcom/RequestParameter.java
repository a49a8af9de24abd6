package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * One request parameter of a DiagService execution: the parameter path in the service and the
 * OTX value to send for it.
 */
public class RequestParameter {
    private final String path;
    private final GuardedValue<?> value;

    /**
     * Neither path nor value is checked; a null value prints as null in toString.
     */
    public RequestParameter(String path, GuardedValue<?> value) {
        this.path = path;
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public GuardedValue<?> getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "RequestParameter{" +
                "path='" + path + '\'' +
                ", value=" + value +
                '}';
    }
}
