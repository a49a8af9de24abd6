/*
 * Holds one channel's measurement settings as an XStream-mapped bean: the measurement type, the
 * scope and DMM modes, the coupling, the hardware scale range, the channel id and two durations.
 * The durations enter and leave as Quantity objects through the setters and getters, but the
 * fields hold text. toText converts on set and Quantities.getQuantity converts on get, so each get
 * builds a new Quantity. equals and hashCode work on that text, so equal durations written in
 * different units count as different.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigInteger;

import javax.measure.Quantity;

import tec.units.ri.quantity.Quantities;

/**
 * The configuration of one measurement channel. The two durations are kept in their text form
 * (value and unit symbol, e.g. "100 ps") so the file holds no unit implementation classes.
 */
@SuppressWarnings("rawtypes")
@XStreamAlias("channelConfiguration")
public class ChannelConfigurationXML {

    @XStreamAlias("measurementType")
    private MeasurementType measurementType;

    @XStreamAlias("useScopeMode")
    private boolean useScopeMode;

    @XStreamAlias("channelCoupling")
    private JMmApiConstants.CH_COUPLING channelCoupling;

    @XStreamAlias("hwScaleRange")
    private BigInteger hwScaleRange;

    @XStreamAlias("dmmMode")
    private JMmApiConstants.DMM_MODE dmmMode;

    /**
     * Holds the text that toText produced, or null when no period was set. Only this string is
     * written to the file.
     */
    @XStreamAlias("samplePeriod")
    private String samplePeriod;

    @XStreamAlias("mxScopeMode")
    private JMmApiConstants.SCOPE_MODE mxScopeMode;

    /**
     * Same text form as samplePeriod, and null when unset.
     */
    @XStreamAlias("captureBufferDuration")
    private String captureBufferDuration;

    @XStreamAlias("channelNumber")
    private JMmApiConstants.MM_API_CH_ID channelNumber;

    public MeasurementType getMeasurementType() {
        return measurementType;
    }

    public void setMeasurementType(MeasurementType measurementType) {
        this.measurementType = measurementType;
    }

    public boolean isUseScopeMode() {
        return useScopeMode;
    }

    public void setUseScopeMode(boolean useScopeMode) {
        this.useScopeMode = useScopeMode;
    }

    public JMmApiConstants.CH_COUPLING getChannelCoupling() {
        return channelCoupling;
    }

    public void setChannelCoupling(JMmApiConstants.CH_COUPLING channelCoupling) {
        this.channelCoupling = channelCoupling;
    }

    public BigInteger getHwScaleRange() {
        return hwScaleRange;
    }

    public void setHwScaleRange(BigInteger hwScaleRange) {
        this.hwScaleRange = hwScaleRange;
    }

    public JMmApiConstants.DMM_MODE getDmmMode() {
        return dmmMode;
    }

    public void setDmmMode(JMmApiConstants.DMM_MODE dmmMode) {
        this.dmmMode = dmmMode;
    }

    /**
     * Parses the stored text again on every call, so callers get a new Quantity each time. They
     * get null if nothing was stored.
     */
    public Quantity getSamplePeriod() {
        return toQuantity(samplePeriod);
    }

    /**
     * Keeps only the text form. A null quantity clears the field.
     */
    public void setSamplePeriod(Quantity samplePeriod) {
        this.samplePeriod = toText(samplePeriod);
    }

    public JMmApiConstants.SCOPE_MODE getMxScopeMode() {
        return mxScopeMode;
    }

    public void setMxScopeMode(JMmApiConstants.SCOPE_MODE mxScopeMode) {
        this.mxScopeMode = mxScopeMode;
    }

    public Quantity getCaptureBufferDuration() {
        return toQuantity(captureBufferDuration);
    }

    public void setCaptureBufferDuration(Quantity captureBufferDuration) {
        this.captureBufferDuration = toText(captureBufferDuration);
    }

    public JMmApiConstants.MM_API_CH_ID getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(JMmApiConstants.MM_API_CH_ID channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * Null maps to null, so an unset duration stays null instead of becoming text.
     */
    private static String toText(Quantity quantity) {
        return quantity == null ? null : quantity.toString();
    }

    /**
     * Returns null for null text. Otherwise Quantities.getQuantity reads back the value and unit
     * symbol that toText wrote.
     */
    private static Quantity toQuantity(String text) {
        return text == null ? null : Quantities.getQuantity(text);
    }

    /**
     * MeasurementType and the JMmApiConstants-typed fields are compared with ==. hwScaleRange and
     * the two duration strings are compared with equals. A null field matches only a null field.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ChannelConfigurationXML that = (ChannelConfigurationXML) o;

        if(useScopeMode != that.useScopeMode) return false;
        if(measurementType != that.measurementType) return false;
        if(channelCoupling != that.channelCoupling) return false;
        if(hwScaleRange != null ? !hwScaleRange.equals(that.hwScaleRange) : that.hwScaleRange != null) return false;
        if(dmmMode != that.dmmMode) return false;
        // Compares the stored text, not the quantities, so "1000 ps" and "1 ns" make two
        // configurations unequal.
        if(samplePeriod != null ? !samplePeriod.equals(that.samplePeriod) : that.samplePeriod != null) return false;
        if(mxScopeMode != that.mxScopeMode) return false;
        if(captureBufferDuration != null ? !captureBufferDuration.equals(that.captureBufferDuration)
                : that.captureBufferDuration != null) return false;
        return channelNumber == that.channelNumber;
    }

    @Override public int hashCode() {
        // Folds the same nine fields that equals checks, using the multiplier 31 and 0 for a null,
        // so equal objects hash alike.
        int result = measurementType != null ? measurementType.hashCode() : 0;
        // The boolean counts as 1 when true and 0 when false.
        result = 31 * result + (useScopeMode ? 1 : 0);
        result = 31 * result + (channelCoupling != null ? channelCoupling.hashCode() : 0);
        result = 31 * result + (hwScaleRange != null ? hwScaleRange.hashCode() : 0);
        result = 31 * result + (dmmMode != null ? dmmMode.hashCode() : 0);
        result = 31 * result + (samplePeriod != null ? samplePeriod.hashCode() : 0);
        result = 31 * result + (mxScopeMode != null ? mxScopeMode.hashCode() : 0);
        result = 31 * result + (captureBufferDuration != null ? captureBufferDuration.hashCode() : 0);
        result = 31 * result + (channelNumber != null ? channelNumber.hashCode() : 0);
        return result;
    }
}
