/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): one channel header of a stream block.
 */
package com.bosch.vcmm.measurement.vo;

public class MmChannelHeader {

    private int channelAType;
    private int channelBType;
    private int channelDataFormat;
    private int channelFlags;

    public int getChannelAType() {
        return channelAType;
    }

    public void setChannelAType(int channelAType) {
        this.channelAType = channelAType;
    }

    public int getChannelBType() {
        return channelBType;
    }

    public void setChannelBType(int channelBType) {
        this.channelBType = channelBType;
    }

    public int getChannelDataFormat() {
        return channelDataFormat;
    }

    public void setChannelDataFormat(int channelDataFormat) {
        this.channelDataFormat = channelDataFormat;
    }

    public int getChannelFlags() {
        return channelFlags;
    }

    public void setChannelFlags(int channelFlags) {
        this.channelFlags = channelFlags;
    }
}
