/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): one stream block read by JMMReadMX: raw bytes and their count.
 */
package com.bosch.vcmm.measurement.vo;

public class MmReadMXData {

    private byte[] data;
    private long bufferSize;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }
}
