package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.VcmmMinMaxType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementSampleImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementTriggerSampleImpl;

import java.io.IOException;
import java.util.List;

public class MeasurementSampleFactory {

    private static final long PICOSECONDSPERMICROSECOND = 1_000_000;

    // loops through the buffer to retrieve all individual measurements pulled
    // back
    public static MeasurementSampleImpl[] retrieveSamples(final ActiveConfigurationImpl cfg,
            final MeasurementBuffer buffer) throws IOException {
        int totalReads = buffer.getNumberDataBlocksAsInt(); // this is the
                                                            // number of
                                                            // timestamp
                                                            // interval
        int numChannels = buffer.getScopeHeaderNumberChannelBlocks();
        int currentSampleIndex = 0;
        List<MeasurementSignal> signals = cfg.getMeasurementSignalList();
        int numberOfMinMaxChannels = getNumberOfMinMaxChannels(signals);

        // Sizing assumes one sample per read per channel plus one extra per MIN_MAX signal; for
        // example 100 reads, 4 channels, 1 MIN_MAX gives 500 slots.
        MeasurementSampleImpl[] measurementSampleArray
            = new MeasurementSampleImpl[totalReads * (numChannels + numberOfMinMaxChannels)];

        for (MeasurementSignal s : signals) {
            int channelIndex = getChannelIndexForSignal(buffer, s);
            VcmmMinMaxType channelMinMaxMode = s.getChannelConfig().getMinMaxType();

            long timeStampOffset = 0L;
            // The sampling period is in picoseconds, so offsets accumulate in picoseconds.
            long timeStampIncrement = buffer.getScopeHeaderSamplingPeriod_pSAsLong();
            for (int i = 0; i < totalReads; i++) {
                MeasurementSampleImpl minSample = null;
                // MIN_MAX and MIN_ONLY produce a min sample; every mode except MIN_ONLY produces a
                // max sample.
                if ((channelMinMaxMode == VcmmMinMaxType.MIN_MAX) ||
                    (channelMinMaxMode == VcmmMinMaxType.MIN_ONLY)) {
                    minSample = createMeasurementSample(buffer, s, channelIndex, timeStampOffset, i, false);
                    measurementSampleArray[currentSampleIndex++] = minSample;
                }
                MeasurementSampleImpl maxSample = null;
                if (channelMinMaxMode != VcmmMinMaxType.MIN_ONLY) {
                    maxSample = createMeasurementSample(buffer, s, channelIndex, timeStampOffset, i, true);
                    measurementSampleArray[currentSampleIndex++] = maxSample;
                }
                // order the min and max samples in terms of time stamp
                if ((null != minSample) &&
                    (null != maxSample) &&
                    (minSample.getTimestamp() > maxSample.getTimestamp())) {
                    // When both exist, swap the last two slots so the earlier timestamp comes
                    // first.
                    measurementSampleArray[currentSampleIndex - 1] = minSample;
                    measurementSampleArray[currentSampleIndex - 2] = maxSample;
                }
                timeStampOffset += timeStampIncrement;
            }
        }
        return measurementSampleArray;
    }

    /**
     * Get the number of Min Max Channels for the given list of signals.
     * @param mmSignals
     * @return the number of signals configured as MIN_MAX
     */
    private static int getNumberOfMinMaxChannels(List<MeasurementSignal> mmSignals) {
        int numberOfMinMaxChannels = 0;
        for (MeasurementSignal mSig : mmSignals) {
            if (VcmmMinMaxType.MIN_MAX == mSig.getChannelConfig().getMinMaxType()) {
                numberOfMinMaxChannels++;
            }
        }
        return numberOfMinMaxChannels;
    }


/**
 * Creates a MeasurementSample
 * @param buffer The retrieved buffer
 * @param s The single MeasurementSignal
 * @param channelIndex The channel Index
 * @param timeStampOffset The time stamp increment for each read
 * @param readIndx The read index
 * @param isMax boolean indicating whether this sample is a max value
 * @return MeasurementSample
 * @throws IOException
 */
    private static MeasurementSampleImpl createMeasurementSample(MeasurementBuffer buffer, MeasurementSignal s,
            int channelIndex, long timeStampOffset, int readIndx, boolean isMax)
            throws IOException {
        int sampleValue;
        try {
            sampleValue = isMax ? buffer.getData(readIndx, channelIndex)
                : buffer.getDataMinValue(readIndx, channelIndex);

        } catch (Exception ex) {
            throw new IOException("Error while reading the raw data buffer", ex);
        }
        long timeStamp = buffer.getTimeStamp(readIndx, channelIndex, isMax);
        // A zero timestamp from the buffer means none was recorded, so one is derived from the
        // header and the read offset.
        if (timeStamp == 0L) {
            // old style calculate the timestamp manually - based on samplePeriod x read iteration
            timeStamp = buffer.getScopeHeaderTimestamp() + timeStampOffset / PICOSECONDSPERMICROSECOND;
            // Note this logic would not catch multiple rollovers
            timeStamp = CommsCoreImplPlugin.getTimestampOverflowManager().getCorrectedTimestamp(timeStamp,
                CommsTimestampSource.getMMTimestampSource(channelIndex));

        }
        // create the Measurements Sample
        return new MeasurementSampleImpl((MeasurementSignalImpl) s, timeStamp, sampleValue, !isMax);
    }

    /**
     * Format 1 gives one value per sample; formats 2 and 3 give a min and a max; any other value
     * throws.
     */
    public static int getSampleCountForChannelDataFormat(int channelDataFormat) {
        switch (channelDataFormat) {
        case 1:
            return 1;
        case 2:
            return 2; // min and max for each sample
        case 3:
            return 2; // min and max for each sample
        default:
            throw new IllegalStateException("Read MX Data Channel Header Data Format is unknown!");
        }
    }

    /**
     * This method retrieves the trigger samples information for the configured
     * signals.
     * 
     * @param cfg The active configuration of whcih the signals belongs to
     * @param buffer The raw data buffer from VCMM.
     * @return The array of trigger samples.
     */
    // for each signal retrieve the trigger sample from the scope
    public static MeasurementTriggerSampleImpl[] retrieveTriggerSamples(final ActiveConfigurationImpl cfg,
            final MeasurementBuffer buffer) {
        List<MeasurementSignal> sig = cfg.getMeasurementSignalList();

        int numSamples = buffer.getScopeHeaderTriggerNumberChannelBlocks() *
                         buffer.getScopeHeaderTriggerNumberOfDataBlocks();

        // Trigger samples are stored by channel index, so slots for channels with no configured
        // signal stay null.
        MeasurementTriggerSampleImpl[] ret = new MeasurementTriggerSampleImpl[numSamples];
        // With no trigger data the array is empty and no signals are read.
        if (numSamples > 0) { // retrieve only if you have the trigger
            for (MeasurementSignal s : sig) {
                int channelIndex = getChannelIndexForSignal(buffer, s);

                ret[channelIndex] = new MeasurementTriggerSampleImpl((MeasurementSignalImpl) s,
                    buffer.getTriggerTimeStamp(channelIndex),
                    buffer.getTriggerValue(channelIndex), false);
            }
        }

        return ret;
    }

    /**
     * Iterates through the channel headers and returns the index of the data
     * for the specified signal.
     * 
     * @param buffer The Vcmm Raw data buffer.
     * @param s The signal for which index is required.
     * @return The channel index belonging to the signal.
     */
    private static int getChannelIndexForSignal(MeasurementBuffer buffer, MeasurementSignal s) {
        int channelIndex = 0;
        boolean isDLC = s.getChannelConfig().getChannelID()
            .equals(JMmApiConstants.MM_API_CH_ID.MM_CH_DLC);
        // If no channel header matches, the returned index equals the channel count.
        for (int j = 0; j < buffer.getScopeHeaderNumberChannelBlocks(); j++) {
            long channelType = buffer.getChannelHeader(j).getChannelAType();

            if ((s.getChannelConfig().getChannelID().getID() == channelType)
                    || (isDLC && (channelType == 16))) {
                break;
            }
            channelIndex++;
        }
        return channelIndex;
    }
}
