/*
 * Holds one snapshot of the downloader's device state: readiness, transfer stage, percent complete
 * and error code. FastdownloaderService's observer receives these as notification arguments and
 * copies the fields into its shared status, which drives its polling loops and progress screen.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

import com.melbevan.etis.runtime.services.sync.fastdownloader.dll.SBDLTransferStatus;

public class DeviceInfo {
    /**
     * Starts empty rather than null, and the four-argument constructor never sets it.
     */
    private String deviceName = "";
    private boolean deviceReady;
    private SBDLTransferStatus transferStatus = SBDLTransferStatus.IDLE ;
    private int transferPercent;
    private int errorCode;

    public DeviceInfo() {
        super();
    }

    public DeviceInfo(boolean devReady, int nTransferStatus, int nTransferPercent, int nErrorCode) {
        this.deviceReady = devReady;
        // The raw number is mapped by ordinal position, so the native numbering must match
        // SBDLTransferStatus declaration order; a negative or too-large value throws
        // ArrayIndexOutOfBoundsException.
        this.transferStatus = SBDLTransferStatus.values()[nTransferStatus];
        this.transferPercent = nTransferPercent;
        this.errorCode = nErrorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isDeviceReady () {
        return this.deviceReady;
    }

    public void setDeviceReady (boolean deviceReady) {
        this.deviceReady = deviceReady;
    }

    public SBDLTransferStatus getTransferStatus() {
        return this.transferStatus;
    }

    public void setTransferStatus (SBDLTransferStatus transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setTransferPercent(int nPercent) {
        this.transferPercent = nPercent;
    }

    public int getTransferPercent() {
        return this.transferPercent;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public String getDeviceName() {
        return this.deviceName;
    }
}
