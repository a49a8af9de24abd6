/*
 * Stand-in for the UCL comms server API: the handle of what CreateServiceByName made.
 */
package com.melbevan.jv.ucl.commsserver.service.api.response;

public class CsCreateServiceByNameResponse extends CsResponse {

    private final String handle;

    public CsCreateServiceByNameResponse(String handle) {
        this.handle = handle;
    }

    public String getHandle() {
        return handle;
    }
}
