/*
 * Stand-in for the UCL comms server API: the request to create a diagnostic service of a com
 * channel by the service's short name.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command;

public class CsCreateServiceByName {

    private final String comChannelHandle;
    private final String serviceName;

    public CsCreateServiceByName(String comChannelHandle, String serviceName) {
        this.comChannelHandle = comChannelHandle;
        this.serviceName = serviceName;
    }

    public String getComChannelHandle() {
        return comChannelHandle;
    }

    public String getServiceName() {
        return serviceName;
    }
}
