/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): one DMM reading. DC value in
 * micro units, period in nanoseconds, timestamp in microseconds since module start.
 */
package com.bosch.vcmm.measurement.vo;

import java.math.BigInteger;

public class DmmValue {

    private long dcValue;
    private int dcValid;
    private BigInteger periodValue = BigInteger.ZERO;
    private int freqValid;
    private long timeStampValue;
    private JMmApiConstants.OUT_OF_RANGE eOor = JMmApiConstants.OUT_OF_RANGE.NOT_OOR;

    public long getDcValue() {
        return dcValue;
    }

    public void setDcValue(long dcValue) {
        this.dcValue = dcValue;
    }

    public int getDcValid() {
        return dcValid;
    }

    public void setDcValid(int dcValid) {
        this.dcValid = dcValid;
    }

    public BigInteger getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(BigInteger periodValue) {
        this.periodValue = periodValue;
    }

    public int getFreqValid() {
        return freqValid;
    }

    public void setFreqValid(int freqValid) {
        this.freqValid = freqValid;
    }

    public long getTimeStampValue() {
        return timeStampValue;
    }

    public void setTimeStampValue(long timeStampValue) {
        this.timeStampValue = timeStampValue;
    }

    public JMmApiConstants.OUT_OF_RANGE geteOor() {
        return eOor;
    }

    public void seteOor(JMmApiConstants.OUT_OF_RANGE eOor) {
        this.eOor = eOor;
    }

    @Override
    public String toString() {
        return "DmmValue[dc=" + dcValue + " valid=" + dcValid + " period=" + periodValue + " oor=" + eOor + "]";
    }
}
