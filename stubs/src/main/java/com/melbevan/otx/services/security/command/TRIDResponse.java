/*
 * Stand-in for the host platform: the key server's TRID data.
 */
package com.melbevan.otx.services.security.command;

public class TRIDResponse {

    private final String tridData;

    public TRIDResponse(String tridData) {
        this.tridData = tridData;
    }

    public String getTridData() {
        return tridData;
    }
}
