/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the answer to JMMStartMX: the stream handle and the read size.
 */
package com.bosch.vcmm.measurement.vo;

public class JMmStartMxData {

    private long phMX;
    private long readBufferSize;

    public long getPhMX() {
        return phMX;
    }

    public void setPhMX(long phMX) {
        this.phMX = phMX;
    }

    public long getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(long readBufferSize) {
        this.readBufferSize = readBufferSize;
    }
}
