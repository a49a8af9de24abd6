/*
 * Stand-in for the host platform: a repair verification code and its warranty claim code.
 */
package com.melbevan.otx.services.rest.client.fdsp.rvc.model;

public class RVCResult {

    private final String rvc;
    private final String wcc;

    public RVCResult(String rvc, String wcc) {
        this.rvc = rvc;
        this.wcc = wcc;
    }

    public String getRvc() {
        return rvc;
    }

    public String getWcc() {
        return wcc;
    }
}
