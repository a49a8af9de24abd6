/*
 * DidVariable subclass that adds only constructors; the no-argument form passes null, so it starts
 * with no DID response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.service.vehicle.topology.did.DidResponse;

public class DidReference extends DidVariable {

    private static final long serialVersionUID = 1L;

    public DidReference() {
        this(null);
    }

    public DidReference(DidResponse value) {
        super(value);
    }
}
