/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): the dynamic part of a trigger set-up (IOCTL MM_IOCTL_TRIG_UPDT_2).
 */
package com.bosch.vcmm.measurement.vo;

import java.math.BigInteger;

public class TriggerUpdtConf_2 {

    private long channelHandle_A;
    private long channelHandle_B;
    private BigInteger autoInitialValue;
    private BigInteger autoRepeatValue;
    private JMmApiConstants.TRIGGER_COMBINATION trig_ch_combination;
    private long hiThrs;
    private long loThrs;
    private BigInteger nTthrs;
    private long maxThrs;
    private long minThrs;
    private JMmApiConstants.SENSITIVITY variation;
    private BigInteger holdoffPrimaryValue;
    private BigInteger holdoffSecondaryValue;
    private BigInteger postPrimaryValue;
    private BigInteger postSecondaryValue;

    public long getChannelHandle_A() {
        return channelHandle_A;
    }

    public void setChannelHandle_A(long channelHandle_A) {
        this.channelHandle_A = channelHandle_A;
    }

    public long getChannelHandle_B() {
        return channelHandle_B;
    }

    public void setChannelHandle_B(long channelHandle_B) {
        this.channelHandle_B = channelHandle_B;
    }

    public BigInteger getAutoInitialValue() {
        return autoInitialValue;
    }

    public void setAutoInitialValue(BigInteger autoInitialValue) {
        this.autoInitialValue = autoInitialValue;
    }

    public BigInteger getAutoRepeatValue() {
        return autoRepeatValue;
    }

    public void setAutoRepeatValue(BigInteger autoRepeatValue) {
        this.autoRepeatValue = autoRepeatValue;
    }

    public JMmApiConstants.TRIGGER_COMBINATION getTrig_ch_combination() {
        return trig_ch_combination;
    }

    public void setTrig_ch_combination(JMmApiConstants.TRIGGER_COMBINATION trig_ch_combination) {
        this.trig_ch_combination = trig_ch_combination;
    }

    public long getHiThrs() {
        return hiThrs;
    }

    public void setHiThrs(long hiThrs) {
        this.hiThrs = hiThrs;
    }

    public long getLoThrs() {
        return loThrs;
    }

    public void setLoThrs(long loThrs) {
        this.loThrs = loThrs;
    }

    public BigInteger getnTthrs() {
        return nTthrs;
    }

    public void setnTthrs(BigInteger nTthrs) {
        this.nTthrs = nTthrs;
    }

    public long getMaxThrs() {
        return maxThrs;
    }

    public void setMaxThrs(long maxThrs) {
        this.maxThrs = maxThrs;
    }

    public long getMinThrs() {
        return minThrs;
    }

    public void setMinThrs(long minThrs) {
        this.minThrs = minThrs;
    }

    public JMmApiConstants.SENSITIVITY getVariation() {
        return variation;
    }

    public void setVariation(JMmApiConstants.SENSITIVITY variation) {
        this.variation = variation;
    }

    public BigInteger getHoldoffPrimaryValue() {
        return holdoffPrimaryValue;
    }

    public void setHoldoffPrimaryValue(BigInteger holdoffPrimaryValue) {
        this.holdoffPrimaryValue = holdoffPrimaryValue;
    }

    public BigInteger getHoldoffSecondaryValue() {
        return holdoffSecondaryValue;
    }

    public void setHoldoffSecondaryValue(BigInteger holdoffSecondaryValue) {
        this.holdoffSecondaryValue = holdoffSecondaryValue;
    }

    public BigInteger getPostPrimaryValue() {
        return postPrimaryValue;
    }

    public void setPostPrimaryValue(BigInteger postPrimaryValue) {
        this.postPrimaryValue = postPrimaryValue;
    }

    public BigInteger getPostSecondaryValue() {
        return postSecondaryValue;
    }

    public void setPostSecondaryValue(BigInteger postSecondaryValue) {
        this.postSecondaryValue = postSecondaryValue;
    }
}
