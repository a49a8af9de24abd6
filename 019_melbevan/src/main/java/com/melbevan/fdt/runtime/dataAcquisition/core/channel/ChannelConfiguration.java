package com.melbevan.fdt.runtime.dataAcquisition.core.channel;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;

import javax.measure.Quantity;

/**
 * Quantity is used without a type argument, so sample periods are not checked for time units at
 * compile time.
 */
@SuppressWarnings("rawtypes")
public interface ChannelConfiguration {
    
    /**
     * The measurement type decides what the channel measures, such as voltage or pressure.
     */
    MeasurementType getMeasurementType();
    void setMeasurementType(MeasurementType measurementType);
    
    /**
     * Read-only; the id is set when Core.createChannelConfiguration builds the channel.
     */
    JMmApiConstants.MM_API_CH_ID getChannelID();
    
    /**
     * The sample period used for recording.
     */
    void setSamplePeriod(Quantity quantity);
    Quantity getSamplePeriod();
    
    /**
     * A separate sample period for live data, which may differ from the recording period.
     */
    void setLiveSamplePeriod(Quantity quantity);
    Quantity getLiveSamplePeriod();
    
    /**
     * The channel handle is an Integer, so it may be null.
     */
    void setChannelHandle(Integer channelHandle);
    /**
     * @return The channel handle
     */
    Integer getChannelHandle();

    /**
     * Determines whether this channel is a preconnected channel. Preconnected
     * channels are automatically pulled from the VCI box, rather than needing
     * a request made from this application.
     * @return Whether the channel is preconnected
     */
    boolean isPreconnected();
    
    /**
     * IoCtl pairs are added one at a time, as varargs or as an Iterable; all forms add to the same
     * collection.
     */
    void addIoCtlPair(IoCtlPair ioCtlPair);
    
    void addIoCtlPair(int specOffset, JMmApiConstants.MM_API_IOCTL_TYPE type, Object value);
    
    void addIoCtlPairs(IoCtlPair... ioCtlPairs);
    
    void addIoCtlPairs(Iterable<IoCtlPair> ioCtlPairs);
    
    /**
     * Returns whether the pair was present and removed.
     */
    boolean remove(IoCtlPair ioCtlPair);
    
    Iterable<IoCtlPair> getIoCtlPairs();
    
    /**
     * Display Measurement Message Timing to Trace
     */
    void setDisplayTimingEnabled(boolean enable);
    /**
     * Pairs with setDisplayTimingEnabled, which writes measurement message timing to trace.
     */
    boolean isDisplayTimingEnabled();
    
    /**
     * Choice between MIN/MAX values for Measurement Mode
     */
    VcmmMinMaxType getMinMaxType();
    /**
     * Chooses whether measurement mode reports minimum, maximum or both values.
     */
    void setMinMaxType(VcmmMinMaxType minMaxType);

}
