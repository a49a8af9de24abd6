/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the answer to JMMReadSyncMX: the capture range and size.
 */
package com.bosch.vcmm.measurement.vo;

public class MmReadSyncMXData {

    private long startID;
    private long endID;
    private long bufferSize;
    private byte[] data;

    public long getStartID() {
        return startID;
    }

    public void setStartID(long startID) {
        this.startID = startID;
    }

    public long getEndID() {
        return endID;
    }

    public void setEndID(long endID) {
        this.endID = endID;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
