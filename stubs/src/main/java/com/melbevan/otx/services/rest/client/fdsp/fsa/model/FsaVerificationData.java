/*
 * Stand-in for the host platform: the back end's software verification of a field service action.
 */
package com.melbevan.otx.services.rest.client.fdsp.fsa.model;

public class FsaVerificationData {

    private final String swVerificationCode;

    public FsaVerificationData(String swVerificationCode) {
        this.swVerificationCode = swVerificationCode;
    }

    public String getSwVerificationCode() {
        return swVerificationCode;
    }
}
