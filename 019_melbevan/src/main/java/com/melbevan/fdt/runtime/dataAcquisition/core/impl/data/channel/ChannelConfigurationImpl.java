package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.IoCtlPair;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.VcmmMinMaxType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

/**
 * Mutable holder for one channel's setup. It is not synchronized, so concurrent writers must
 * coordinate. Getters for unset fields store a default on first read, so even a read changes
 * state.
 */
public class ChannelConfigurationImpl implements ChannelConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(ChannelConfigurationImpl.class);

    private MeasurementType measurementType;

    /**
     * Always {@code true}; stream-mode is the only supported scope mode.
     */
    @Deprecated
    private boolean useScopeMode = true;

    /**
     * The IOCTL control pairs to be applied to the channel.
     */
    private final ArrayList<IoCtlPair> ioCtlPairs = new ArrayList<>(2);

    /**
     * The deprecated mode fields below are kept only for their own getters and setters.
     * Configuration that reaches the hardware goes through ioCtlPairs instead.
     */
    @Deprecated
    private JMmApiConstants.CH_COUPLING channelCoupling;

    @Deprecated
    private BigInteger hwScaleRange;

    @Deprecated
    private JMmApiConstants.DMM_MODE dmmMode;

    @Deprecated
    private JMmApiConstants.SCOPE_MODE mxScopeMode;

    /**
     * Capture buffer duration for channel.
     */
    private Quantity captureBufferDuration;

    /**
     * Sample period for channel, stored in picoseconds.
     */
    private Quantity samplePeriod;
    
    /**
     * Sample period for live display measurement, stored in picoseconds.
     */
    private Quantity liveSamplePeriod;

    /**
     * Integer handle used to identify the channel once connected, {@code null} if not preconnected.
     */
    private Integer channelHandle;

    /**
     * The channel number (identifier for bosch api).
     */
    private JMmApiConstants.MM_API_CH_ID channelNumber;

    /**
     * true if the display timing is added to the decoded output
     */
    private boolean displayTimingEnabled = false;

    /**
     * Null until set. getMinMaxType then stores MAX_ONLY on first read.
     */
    private VcmmMinMaxType minMaxType;

    /**
     * Default Constructor.
     */
    public ChannelConfigurationImpl() {
    }

    /**
     * Constructor to be used with the most basic setup of channel.
     *
     * Samplerates must be in picoseconds
     *
     * @param measurementType  the type of the channel
     * @param samplePeriod  the sample period in picoseconds
     * @param channelNumber the channel number used by the vcmm
     */
    public ChannelConfigurationImpl(MeasurementType measurementType, Quantity samplePeriod, JMmApiConstants.MM_API_CH_ID channelNumber) {
        this.measurementType = measurementType;
        this.samplePeriod = samplePeriod;
        this.channelNumber = channelNumber;
        // The live period shares the same Quantity reference as the main period until
        // setLiveSamplePeriod replaces it. When no live period is given, the main period is used
        // for live display too.
        this.liveSamplePeriod = this.samplePeriod;
    }

    /**
     * Sets the measurement type.
     *
     * @param measurementType the type of the measurement.
     */
    public void setMeasurementType(MeasurementType measurementType) {
        this.measurementType = measurementType;
    }

    /**
     * Defines whether or not the scope mode of vcmm should be applied.
     * The passed value is ignored; the scope mode is always used.
     *
     * @param useScopeMode ignored
     * @deprecated No longer supported, stream mode is the only supported scope mode
     */
    @Deprecated
    public void setUseScopeMode(boolean useScopeMode) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Scope Mode is not configurable. The only supported mode is Streaming-Mode.");
        }
        // The argument is ignored on purpose. The field stays true, which toString relies on to
        // print the scope mode.
        this.useScopeMode = true;
    }

    /**
     * Sets a DMM Mode for this channel.
     * @deprecated The value set here might not be used in data acquisition, use an ioctl pair instead.
     *
     * @param dmmMode  the dmm mode, may be null
     */
    @Deprecated
    public void setDmmMode(JMmApiConstants.DMM_MODE dmmMode) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Please set dmm mode using IoCtlPair. This setter is deprecated and will be removed. Value passed in using setDmmMode() might not be used in data acquisition.");
        }
        this.dmmMode = dmmMode;
    }

    /**
     * Sets the channel number used by the vcmm.
     *
     * @param channelNumber the channel number used by vcmm
     */
    public void setChannelNumber(JMmApiConstants.MM_API_CH_ID channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * The measurement type of this channel.
     *
     * @return measurement type of the channel.
     */
    @Override
    public MeasurementType getMeasurementType() {
        return this.measurementType;
    }

    /**
     * Gets the scope mode.
     * @deprecated This getter is not used to track the scope mode stored in channel configuration, as scope mode is not currently configurable.
     *
     * @return the scope mode used by all streams of the channel, stream mode
     */
    @Deprecated
    public JMmApiConstants.SCOPE_MODE getScopeMode() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Scope Mode is not configurable. The only supported scope mode is Streaming-Mode.");
        }

        // The fallback is written into the field, so later calls return MM_STREAM even with no
        // setter call. A value set through setMxScopeMode is returned unchanged.
        if (null == mxScopeMode) {
            mxScopeMode = JMmApiConstants.SCOPE_MODE.MM_STREAM;
        }

        return mxScopeMode;
    }

    /**
     * Returns whether the scope mode (stream-mode) should be applied to this channel.
     *
     * @return always {@code true}.
     * @deprecated This is no longer used because scope mode is not currently configurable.
     */
    @Deprecated
    public boolean getUseScopeMode() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Scope Mode is not configurable. The only supported scope mode is Streaming-Mode.");
        }
        return true;
    }

    /**
     * Gets the channel id (the bosch api mm-api-channel-id) used by vcmm.
     *
     * @return the channel id (the bosch api mm-api-channel-id).
     */
    @Override
    public JMmApiConstants.MM_API_CH_ID getChannelID() {
        return channelNumber;
    }

    /**
     * Gets the channel coupling for this channel. Defaults to {@link JMmApiConstants.CH_COUPLING#MM_DC}
     * @deprecated This is not used to track the channel coupling stored in channel configuration. Use IOCTL pair features instead.
     *
     * @return the channel coupling
     */
    @Deprecated
    public JMmApiConstants.CH_COUPLING getChannelCoupling() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Channel Coupling must be configured using IoCtlPair. This getter is deprecated and is not able to track the channel coupling mode set through ioctl pair.");
        }
        // The default is stored on first read, so every later getter call returns MM_DC until the
        // setter overwrites it.
        if (null == channelCoupling) {

            channelCoupling = JMmApiConstants.CH_COUPLING.MM_DC;
        }

        return channelCoupling;
    }

    /**
     * Sets the channel coupling mode.
     *
     * @param channelCoupling the channel coupling
     * @deprecated The value set here might not be used in data acquisition, use an ioctl pair instead.
     */
    @Deprecated
    public void setChannelCoupling(JMmApiConstants.CH_COUPLING channelCoupling) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Please set channel coupling using IoCtlPair. This setter is deprecated and will be removed. Value passed in using setChannelCoupling() might not be used in data acquisition.");
        }
        this.channelCoupling = channelCoupling;
    }

    /**
     * Gets the hardware scale range of this channel.
     * Defaults to <code>new BigInteger("100000000")</code>.
     * @deprecated This does not track the scale range set through an ioctl pair.
     *
     * @return the scale range
     */
    @Deprecated
    public BigInteger getHwScaleRange() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("HwScaleRange must be configured using IoCtlPair. This getter is deprecated and is not able to track the HwScaleRange set through ioctl pair.");
        }
        if (null == hwScaleRange) {
            // This is the documented default, stored in the field on first read. Setting null
            // brings the default back on the next read.
            hwScaleRange = new BigInteger("100000000");
        }
        return hwScaleRange;
    }

    /**
     * Sets the dmm mode.
     * @deprecated The value set here might not be used in data acquisition, use an ioctl pair instead.
     *
     * @param dmmMode the dmm mode
     */
    @Deprecated
    public void setDMMMode(JMmApiConstants.DMM_MODE dmmMode) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Please set DmmMode using IoCtlPair. This setter is deprecated and will be removed. Value passed in using setDMMMode() might not be used in data acquisition.");
        }
        this.dmmMode = dmmMode;
    }

    /**
     * Gets the dmm mode. Defaults to {@link JMmApiConstants.DMM_MODE#DMM_VOLTAGE}.
     * @deprecated This does not track the dmm mode set through an ioctl pair.
     *
     * @return the dmm mode
     */
    @Deprecated
    public JMmApiConstants.DMM_MODE getDMMMode() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("DmmMode must be configured using IoCtlPair. This getter is deprecated and is not able to track the dmm mode set through ioctl pair.");
        }
        // Both setDmmMode and setDMMMode write this field. A null set by either one reverts to
        // DMM_VOLTAGE on the next read.
        if (null == dmmMode) {
            dmmMode = JMmApiConstants.DMM_MODE.DMM_VOLTAGE;
        }
        return dmmMode;
    }

    /**
     * Sets the hardware scale range.
     * @deprecated The value set here might not be used in data acquisition, use an ioctl pair instead.
     *
     * @param hwScaleRange the scale range
     */
    @Deprecated
    public void setHwScaleRange(BigInteger hwScaleRange) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Please set HardwareScaleRange using IoCtlPair. This setter is deprecated and will be removed. Value passed in using setHwScaleRange() might not be used in data acquisition.");
        }
        this.hwScaleRange = hwScaleRange;
    }

    /**
     * Sets the scope mode to be applied (key mode, roller mode, stream mode...)
     * @deprecated Scope mode is not configurable, only stream-mode is supported.
     *
     * @param mxScopeMode the mode of the scope
     *
     */
    @Deprecated
    public void setMxScopeMode(JMmApiConstants.SCOPE_MODE mxScopeMode) {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Scope Mode is not configurable. The only supported mode is Streaming-Mode.");
        }
        this.mxScopeMode = mxScopeMode;
    }

    /**
     * Gets the scope mode to be applied to the channel. Will default to {@link JMmApiConstants.SCOPE_MODE#MM_STREAM}
     * @deprecated Scope mode is not currently configurable, only {@link JMmApiConstants.SCOPE_MODE#MM_STREAM} is supported.
     *
     * @return the scope mode to be applied to this channel
     */
    @Deprecated
    public JMmApiConstants.SCOPE_MODE getMxScopeMode() {
        if (LOG.isWarnEnabled()) {
            LOG.warn("Scope Mode is not configurable. The only supported mode is Streaming-Mode.");
        }
        if (null == mxScopeMode) {
            mxScopeMode = JMmApiConstants.SCOPE_MODE.MM_STREAM;
        }
        return mxScopeMode;
    }

    /**
     * Sets the capture buffer duration for the channel.
     * @param captureBufferDuration the duration
     */
    public void setCaptureBufferDuration(Quantity captureBufferDuration) {
        this.captureBufferDuration = captureBufferDuration;
    }

    /**
     * Gets the capture buffer duration for the channel in picoseconds
     * @return zero if none was previously set
     */
    public Quantity getCaptureBufferDuration() {
        // A zero quantity in picoseconds stands for "not set". The zero is stored, so later calls
        // return the same object.
        if (null == this.captureBufferDuration) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Capture buffer duration is null. A new quantity of zero is returned.");
            }
            captureBufferDuration = NumberQuantity.of(0, TimeUnits.Time_ps);
        }
        return this.captureBufferDuration;
    }

    /**
     * Sets the sample rate for the channel.
     * @param samplePeriod
     */
    public void setSamplePeriod(Quantity samplePeriod) {
        this.samplePeriod = samplePeriod;
    }

    /**
     * Gets the sample period for the channel in picoseconds
     * @return zero if none was previously set
     */
    public Quantity getSamplePeriod() {
        // Zero picoseconds is the "unset" marker that SharedChannelInformation checks for when it
        // picks the smallest period.
        if (null == this.samplePeriod) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Sample period is null. A new quantity of zero is returned.");
            }
            samplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
        }
        return this.samplePeriod;
    }
    
    /**
     * Sets the sample rate for the live display measurement.
     * @param liveSamplePeriod the sample period in picoseconds.
     */
    public void setLiveSamplePeriod(Quantity liveSamplePeriod) {
        this.liveSamplePeriod = liveSamplePeriod;
    }

    /**
     * Gets the sample period for the live display measurement in picoseconds
     * @return value in picoseconds, zero if not set.
     */
    public Quantity getLiveSamplePeriod() {
        // This is only null if no constructor or setter supplied a value, or null was set
        // explicitly. The default constructor leaves it null.
        if (null == this.liveSamplePeriod) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Live display sample period is null. A new quantity of zero is returned.");
            }
            liveSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
        }
        return this.liveSamplePeriod;
    }

    /**
     * Sets the channel handle given by vcmm after the channel is connected.
     * @param channelHandle
     */
    public void setChannelHandle(Integer channelHandle) {
        this.channelHandle = channelHandle;
    }

    /**
     * Returns the channel handle given by vcmm after the channel is connected.
     *
     * @return the channel handle, {@code null} if not set
     */
    @Override
    public Integer getChannelHandle() {
        return channelHandle;
    }
    
    /**
     * Checks if a channel handle is supplied to the channel configuration.
     * If true then the measurement framework assumes that the passed channel
     * will be pre-connected and will refrain from calling the VCMM function
     * {@code JMMConnect( )}.
     * If false then a new channel will be created during measurement setup.
     *
     * @return {@code true} if a channel handle is set
     */
    @Override
    public boolean isPreconnected() {
        // Preconnected state depends only on whether a handle is present. Setting the handle back
        // to null makes the framework connect a new channel again.
        return channelHandle != null;
    }

    /**
     * Adds an ioctl pair.
     *
     * @param pair a pair of ioctl and its asociated data to set vcmm channel parameters
     */
    public void addIoCtlPair(IoCtlPair pair) {
        // Null is rejected here so the list never holds nulls added through this path. The varargs
        // overload can still add them.
        if (pair == null){
            throw new IllegalArgumentException("Pair cannot be null");
        }
        ioCtlPairs.add(pair);
    }

    /**
     * Add a pair by passing the ID, type of IOCTL, and the value to the configuration.
     * This method will create the necessary IoControlPair and call the above add method with the created pair.
     *
     * @param ioctlID from Bosch-API MM_API_IOCTL_ID enumeration
     * @param ioctlType type of the value, from Bosch-API MM_API_IOCTL_TYPE enumeration
     * @param ioctlValue value to set, must match given type
     */
    public void addIoCtlPair(int ioctlID, JMmApiConstants.MM_API_IOCTL_TYPE ioctlType, Object ioctlValue) {
        // The value is not checked against ioctlType at this point. A mismatch only shows up when
        // the item is sent to the vcmm.
        MmApiIOCTLItem ioctlItem = new MmApiIOCTLItem();
        ioctlItem.setIoctlValue(ioctlValue);
        ioctlItem.setIoctlType(ioctlType);

        addIoCtlPair(new IoCtlPair(ioctlID, ioctlItem));
    }

    /**
     * Add vararg ioctl pair to this channel.
     * @param pairs pairs of ioctl and its asociated data to set vcmm channel parameters
     */
    public void addIoCtlPairs(IoCtlPair... pairs) {
        if (pairs == null){
            throw new IllegalArgumentException("Pairs cannot be null");
        }
        // Nulls inside the array are added as they are.
        // ChannelConfiguratorImpl.applyIoControlParameters skips them.
        ioCtlPairs.addAll(Arrays.asList(pairs));
    }

    /**
     * Add a group of IoCtlPairs to this Channel Configuration
     * @param pairs array of IoCtlPairs. Nulls in this array are ignored.
     */
    public void addIoCtlPairs(Iterable<IoCtlPair> pairs) {
        if (pairs == null){
            throw new IllegalArgumentException("Pairs cannot be null");
        }
        // Null elements are skipped rather than rejected, unlike addIoCtlPair(IoCtlPair).
        for (IoCtlPair pair : pairs) {
            if (pair != null) {
                this.addIoCtlPair(pair);
            }
        }

    }

    /**
     * Removes the given pair from the channel.
     *
     * @param pair
     * @return true if pair has been removed successfully
     */
    public boolean remove(IoCtlPair pair) {
        // This removes only the first element that equals pair, so one of two duplicates stays.
        return ioCtlPairs.remove(pair);
    }

    /**
     * Returns an iterable containing all ioctl pairs to the channel config.
     *
     * @return the ioctl pairs of this channel
     */
    @Override
    public Iterable<IoCtlPair> getIoCtlPairs() {
        // This is the live internal list, not a copy. Casting it back to a list and changing it
        // would change this configuration.
        return ioCtlPairs;
    }

    /**
     * Displays if the display timing is added to the decoded output/
     *
     * @return {@code true} if the display timing is added to the decoded output/
     */
    public boolean isDisplayTimingEnabled() {
        return displayTimingEnabled;
    }

    /**
     * Defines if the display timing should be added to the decoded output/
     *
     * @param displayTimingEnabled true if display timing should be used.
     */
    public void setDisplayTimingEnabled(boolean displayTimingEnabled) {
        this.displayTimingEnabled = displayTimingEnabled;
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("[class = ").append(this.getClass().getSimpleName()).append("; ");
        stringBuilder.append("channnel number = ").append(this.channelNumber).append("; ");
        stringBuilder.append("measurement type = ").append(this.measurementType).append("; ");
        stringBuilder.append("useScopeMode = ").append(this.useScopeMode).append("; ");
        // Always true, so the raw mxScopeMode field is printed here. It shows null if the getter
        // has never filled it in.
        if (this.useScopeMode) {
            stringBuilder.append("scope mode = ").append(this.mxScopeMode).append("; ");
        }
        // The label says microsecond, but the stored period is meant to be in picoseconds. The
        // Quantity prints its own unit.
        stringBuilder.append("sample period microsecond = ").append(this.samplePeriod).append("]");
        return stringBuilder.toString();
    }

    /**
     * The type of variable min max that shall be read from the VCMM. Defaults to MAX_ONLY.
     * @return The MinMaxType the reader should try to read from the VCMM
     */
    @Override
    public VcmmMinMaxType getMinMaxType() {
        if (null == minMaxType ){
            if (LOG.isWarnEnabled()){
                LOG.warn("MinMaxType is not set for this channel. MAX_ONLY will be used.");
            }
            // The assignment stores MAX_ONLY, so the warning is logged only once per instance.
            return  minMaxType = VcmmMinMaxType.MAX_ONLY;
        }
        return minMaxType;
    }

    /**
     * The type of variable min max that shall be read from the VCMM.
     * @param minMaxType Set the MinMaxType the reader should try to read from the VCMM
     */
    public void setMinMaxType(VcmmMinMaxType minMaxType) {
        this.minMaxType = minMaxType;
    }
}
