/*
 * Wraps a DidResponse and exposes its DID identifier, its response text and its modified flag.
 * Each is reached through getValue() without a null check.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.topology.did.DidResponse;

public class DidVariable extends GuardedValue<DidResponse> {

    private static final long serialVersionUID = 1L;

    public DidVariable() {
        this(null);
    }

    public DidVariable(DidResponse value) {
        super(value);
    }

    public String getDidIdentifier() {
        return getValue().getDid().getIdentifier();
    }

    public String getDidResponse() {
        return getValue().getResponse().getResponseAsString();
    }

    public boolean isDidModified() {
        return getValue().getResponse().isModified();
    }
}
