/*
 * Stand-in for the host platform: the one that asks for a device connection, so the platform can track who holds it.
 */
package com.melbevan.otx.services.deviceconnection;

import com.melbevan.otx.services.application.model.Application;

public class TrackedRequester {

    private final Object requester;

    public TrackedRequester(Object requester) {
        this.requester = requester;
    }

    public Object getRequester() {
        return requester;
    }

    @Override
    public String toString() {
        return requester instanceof Application ? ((Application) requester).getProcUid() : String.valueOf(requester);
    }
}
