/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the scope header of a stream block (format 1), as the program decodes it.
 */
package com.bosch.vcmm.measurement.vo;

import java.math.BigInteger;

public class MmScopeHeader {

    private int formatByte;
    private int reserved_1;
    private int length;
    private long timestamp;
    private long triggerPosition;
    private int triggerSource;
    private int triggerType;
    private int reserved_2;
    private int flags;
    private long triggerLevel;
    private long triggerId;
    private BigInteger samplingPeriod_pS;
    private long numberDataBlocks;
    private int numberChannelBlocks;
    private int dataBlockLength;
    private int timingPeriod_mS;

    public int getFormatByte() {
        return formatByte;
    }

    public void setFormatByte(int formatByte) {
        this.formatByte = formatByte;
    }

    public int getReserved_1() {
        return reserved_1;
    }

    public void setReserved_1(int reserved_1) {
        this.reserved_1 = reserved_1;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTriggerPosition() {
        return triggerPosition;
    }

    public void setTriggerPosition(long triggerPosition) {
        this.triggerPosition = triggerPosition;
    }

    public int getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getReserved_2() {
        return reserved_2;
    }

    public void setReserved_2(int reserved_2) {
        this.reserved_2 = reserved_2;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getTriggerLevel() {
        return triggerLevel;
    }

    public void setTriggerLevel(long triggerLevel) {
        this.triggerLevel = triggerLevel;
    }

    public long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(long triggerId) {
        this.triggerId = triggerId;
    }

    public BigInteger getSamplingPeriod_pS() {
        return samplingPeriod_pS;
    }

    public void setSamplingPeriod_pS(BigInteger samplingPeriod_pS) {
        this.samplingPeriod_pS = samplingPeriod_pS;
    }

    public long getNumberDataBlocks() {
        return numberDataBlocks;
    }

    public void setNumberDataBlocks(long numberDataBlocks) {
        this.numberDataBlocks = numberDataBlocks;
    }

    public int getNumberChannelBlocks() {
        return numberChannelBlocks;
    }

    public void setNumberChannelBlocks(int numberChannelBlocks) {
        this.numberChannelBlocks = numberChannelBlocks;
    }

    public int getDataBlockLength() {
        return dataBlockLength;
    }

    public void setDataBlockLength(int dataBlockLength) {
        this.dataBlockLength = dataBlockLength;
    }

    public int getTimingPeriod_mS() {
        return timingPeriod_mS;
    }

    public void setTimingPeriod_mS(int timingPeriod_mS) {
        this.timingPeriod_mS = timingPeriod_mS;
    }
}
