/*
 * Stand-in for the UCL comms server API: the request to execute a created diagnostic service.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command;

public class CsExecuteService {

    private final String serviceHandle;
    private final boolean suppressPositiveResponse;

    public CsExecuteService(String serviceHandle, boolean suppressPositiveResponse) {
        this.serviceHandle = serviceHandle;
        this.suppressPositiveResponse = suppressPositiveResponse;
    }

    public String getServiceHandle() {
        return serviceHandle;
    }

    public boolean isSuppressPositiveResponse() {
        return suppressPositiveResponse;
    }
}
