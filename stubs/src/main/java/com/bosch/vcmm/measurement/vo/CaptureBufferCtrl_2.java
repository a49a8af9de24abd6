/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): extended capture buffer settings (IOCTL MM_IOCTL_CAPTURE_BUFFER_CTRL_2).
 */
package com.bosch.vcmm.measurement.vo;

public class CaptureBufferCtrl_2 {

    private long uiAutoBufferSwitch;
    private long uiNumCaptureBuffers;
    private long uiAutoUpload;
    private String cUploadPath;

    public long getUiAutoBufferSwitch() {
        return uiAutoBufferSwitch;
    }

    public void setUiAutoBufferSwitch(long uiAutoBufferSwitch) {
        this.uiAutoBufferSwitch = uiAutoBufferSwitch;
    }

    public long getUiNumCaptureBuffers() {
        return uiNumCaptureBuffers;
    }

    public void setUiNumCaptureBuffers(long uiNumCaptureBuffers) {
        this.uiNumCaptureBuffers = uiNumCaptureBuffers;
    }

    public long getUiAutoUpload() {
        return uiAutoUpload;
    }

    public void setUiAutoUpload(long uiAutoUpload) {
        this.uiAutoUpload = uiAutoUpload;
    }

    public String getcUploadPath() {
        return cUploadPath;
    }

    public void setcUploadPath(String cUploadPath) {
        this.cUploadPath = cUploadPath;
    }
}
