/*
 * Stand-in for the UCL comms server API: the handle of what CreateComChannel made.
 */
package com.melbevan.jv.ucl.commsserver.service.api.response;

public class CsCreateComChannelResponse extends CsResponse {

    private final String handle;

    public CsCreateComChannelResponse(String handle) {
        this.handle = handle;
    }

    public String getHandle() {
        return handle;
    }
}
