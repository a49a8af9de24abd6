package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * One response parameter of a DiagService execution: the parameter path in the response and the
 * OTX variable that receives its value.
 */
public class ResponseParameter {
    private final String path;
    private final GuardedValue<?> target;

    /**
     * The target is the variable that receives the read value; nothing here checks it or writes to
     * it.
     */
    public ResponseParameter(String path, GuardedValue<?> target) {
        this.path = path;
        this.target = target;
    }

    public String getPath() {
        return path;
    }

    public GuardedValue<?> getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "ResponseParameter{" +
                "path='" + path + '\'' +
                ", target=" + target +
                '}';
    }
}
