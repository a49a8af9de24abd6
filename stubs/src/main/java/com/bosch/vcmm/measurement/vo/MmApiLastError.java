/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the module's last error.
 */
package com.bosch.vcmm.measurement.vo;

public class MmApiLastError {

    private long errorCode;
    private String errorDesc;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
