package com.melbevan.fdt.runtime.dataAcquisition.core;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.Configuration;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.TimeSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryListener;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryReturn;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPerNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.EnumeratedStateCondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.measure.IncommensurableException;
import javax.measure.Quantity;
import javax.measure.Unit;
import javax.measure.UnitConverter;

/**
 * This part of {@link DataAcquisitionService} handles data acquisition
 * core entities. 
 */
public interface Core {
    /**
     * Returns a new, empty configuration that signals, triggers and settings are added to before
     * it is handed to allocate.
     */
    public Configuration createConfiguration();

    /**
     * Allocates a Data Acquisition endpoint and returns a corresponding Session object.
     * @return Allocated Data Acquisition Session
     * @throws IOException 
     */
    Session allocate(Configuration config) throws IOException;
    
    /**
     * 
     * @param ecuId
     * @param did
     * @param offset
     * @param length
     * @return CommsSignal object
     * @throws MdxResolutionException
     */
    CommsSignal createSignal(int ecuId, int did, int offset, int length) throws MdxResolutionException;
    /**
     * Builds a signal for a measurement channel of the given ECU rather than for a DID byte range,
     * as createSignal does.
     */
    MeasurementSignal createMeasurementSignal(int ecuId, ChannelConfiguration config);
    /**
     * @return the TimeSignal that should be produced when being asked for EVENT_TIME
     */
    @Deprecated
    TimeSignal getTimeSignal();
    
    <T extends Number>
    Condition createRangeCondition(T lowerLimit, T upperLimit, boolean limitsExclusive, Converter<T> converter);
    
    /**
     * The states set lists the enumerated values the condition tests; isInclusive decides whether
     * membership or non-membership meets the condition.
     */
    EnumeratedStateCondition createEnumeratedStateCondition(Set<Integer> states, boolean isInclusive, Converter<Integer> converter);
    
    /**
     * Creates a converter that yields the signal's data in the specified type.
     * 
     * @param signal
     * @param type
     * @return Converter that converts the given signal to the given type
     * @throws DiagnosticServerException
     */
    <T> CommsConverter<T> createConverter( CommsSignal signal, Class<T> type ) throws DiagnosticServerException;

    /**
     * Creates a converter that yields the signal's data in the specified unit.  Equivalent to
     * </br><code>createUnitConverter( signal, fromUnit, fromUnit )</code>
     * </br> Use this method if the unit is the same as the signal's MDX-declared base unit.
     * 
     * @param signal
     * @param fromUnit -- the signal's base unit << Won't actually convert!
     * @return Converter
     * @throws IncommensurableException 
     */
    @Deprecated
    CommsUnitConverter createUnitConverter( CommsSignal signal, Unit<?> fromUnit ) throws DiagnosticServerException, IncommensurableException;

    /**
     * Creates a converter that yields the signal's data in the specified unit.
     * 
     * @param signal
     * @param fromUnit -- the signal's base unit
     * @param toUnit -- the unit to convert to
     * @return Converter
     * @throws IncommensurableException 
     */
    @Deprecated
    CommsUnitConverter createUnitConverter( CommsSignal signal, Unit<?> fromUnit, Unit<?> toUnit )
            throws DiagnosticServerException, IncommensurableException;

    /**
     * Creates a context-less converter with the provided data
     * 
     * @param signal
     * @param unitConversion -- conversion from original to post-conversion
     * @param fromUnit -- current units
     * @param toUnit -- units after conversion
     * @return Converter
     * @throws DiagnosticServerException
     * @throws IncommensurableException
     */
    @Deprecated
    CommsUnitConverter createUnitConverter( CommsSignal signal, UnitConverter unitConversion, Unit<?> fromUnit, Unit<?> toUnit )
            throws DiagnosticServerException, IncommensurableException;

    /**
     * The Class argument picks the numeric type the time converter yields, so callers get T
     * without casting.
     */
    @Deprecated
    <T extends Number>
    Converter<T> createTimeConverter( Class<T> type ) throws DiagnosticServerException;

    /**
     * Reads a recorded configuration from the stream for use with recorded data, as opposed to the
     * live Configuration from createConfiguration.
     */
    RecordedConfiguration loadConfiguration(InputStream toLoad)  throws IOException;
    /**
     * The ECU id is a long here, while the signal factory methods take an int.
     */
    PacketFactory getPacketFactory(long ecuId)throws MdxResolutionException;
    
    /**
     * Closes/deallocates Data Acquisition Core. 
     * 
     * <b>PS.</b> Does not stop session and any recording, if any needs to be stopped
     * the client should invoke methods on {@link Session} interface beforehand.
     */
    void close();
    
    /**
     * Asynchronous form: results go to the listener, and the call gives no return value.
     */
    void querySignals( SignalQueryListener listener, CommsSignal... signal );

    /**
     * Blocking form: waits for the results and returns them, so a thread interrupt during the wait
     * surfaces as InterruptedException.
     */
    SignalQueryReturn[] querySignals( CommsSignal... signal ) throws InterruptedException;

    /**
     * Cancels a signal query started by either querySignals form.
     */
    void cancelSignalQuery();

    /**
     * The channel id comes from the measurement API constants and is fixed at creation;
     * ChannelConfiguration has no setter for it.
     */
    ChannelConfiguration createChannelConfiguration(MeasurementType measurementType,
                                                    Quantity samplePeriod,
                                                    JMmApiConstants.MM_API_CH_ID chId);
    
    /**
     * Takes the same varargs signals as querySignals and returns them as DidPerNode entries.
     */
    List<DidPerNode> didsPerNode(CommsSignal... signal);
}
