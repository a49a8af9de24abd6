/*
 * Stand-in for the host platform: the key server's RDU data.
 */
package com.melbevan.otx.services.security.command;

public class RDUResponse {

    private final String rduData;

    public RDUResponse(String rduData) {
        this.rduData = rduData;
    }

    public String getRduData() {
        return rduData;
    }
}
