/*
 * Reads a roll-mode block from a private little-endian copy of the bytes, taking header fields at
 * fixed offsets. Sample count is at 36, channel count at byte 40, block size at byte 41, base
 * timestamp at 4 (unsigned microseconds) and sample interval at 28 (picoseconds), with 4-byte
 * channel entries from 44. retrieveSamples gives each signal, in configuration order, the next
 * 4-byte column of every data block. It makes one sample per read, with its timestamp corrected
 * through the shared overflow manager.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.bosch.vcmm.measurement.vo.MmScopeHeader;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementSampleImpl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The class represents the buffer for data received in roll mode.
 * 
 *
 */
public class RollModeBuffer {
    
    public MmScopeHeader scopeHeader;
    
    private long timeStamp;
    private long triggerPosition;
    private byte[] rawData;
    private ByteBuffer rawDataBuffer;
    private final long PICOSECONDSPERMICROSECOND = 1_000_000;
    private final TimestampUs32Overflow64 timestampOverflowManager;
    
    public RollModeBuffer(byte[] bytesFromVCMM) {
        
        // The copy keeps later changes to the caller's array from changing what is read here.
        rawData = bytesFromVCMM.clone();
        rawDataBuffer = ByteBuffer.wrap(rawData);
        // Every multi-byte getter below relies on this byte order.
        rawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        timestampOverflowManager = CommsCoreImplPlugin.getTimestampOverflowManager();
    }
    
    public long getTimeStamp() {
        return timeStamp;
    }
    
    public long getTriggerPosition() {
        return triggerPosition;
    }
    
    public int getNumberOfChannels() {
        // The byte is sign-extended, so a stored value above 127 comes back negative.
        return rawData[40];
    }
   
    public int getNumberOfSamples() {
        return rawDataBuffer.getInt(36);
    }
    
    /**
     * The mask reads the 32-bit field as unsigned: stored -1 gives 4294967295 µs, then multiplied
     * into picoseconds.
     */
    public long getBaseTimestamp_PS() {
        // base timestamp is in microseconds from vcmm so convert to pS
        return ((long) rawDataBuffer.getInt(4) & 0xFFFFFFFFL)
                        * PICOSECONDSPERMICROSECOND;
    }

    public long getSampleInterval_PS() {
        return rawDataBuffer.getLong(28);
    }
    
    public int getDataBlockSize() {
        return rawData[41];
    }
    
    public int getChannelNumberForChannelIndex(int index) {
        // Any index at or past the channel count gives 0 rather than reading into the data area.
        return (index >= getNumberOfChannels()) ? 0
                : rawData[44 + (4 * index)];
    }
    public List<MeasurementSample> retrieveSamples(final ActiveConfigurationImpl cfg)
            throws IOException {
        List<MeasurementSample> measurementSamplesList = new ArrayList<>();
        int totalReads = getNumberOfSamples(); // this is the number of
                                               // timestamp interval
        int numChannels = getNumberOfChannels();
        // Data starts after the 44-byte header and one 4-byte entry per channel; 3 channels give
        // 56.
        int startOfData = 44 + (4 * numChannels);
        List<MeasurementSignal> sig = cfg.getMeasurementSignalList();

        // Block i starts at startOfData + i * blockSize; with block size 12, read 2 of the second
        // signal is at 56 + 24 + 4 = 84.
        int channelStartOffSet = 0; // start channel in the buffer
        
        // Starts at 1 and rises by one per signal, so each signal uses its own overflow-tracking
        // source.
        int timestampChannel = 1;
        for (MeasurementSignal s : sig) {
            // for each interval loop
            for (int i = 0; i < totalReads; i++) {
                // for each channel read the corresponding value
        
                
                    int sampleValue;
                    // Reading past the end throws IndexOutOfBoundsException, which is wrapped as
                    // an IOException.
                    try {
                        sampleValue = rawDataBuffer.getInt(startOfData
                                + (i * getDataBlockSize()) + channelStartOffSet);
                    } catch (Exception ex) {
                        throw new IOException(
                                "Error while reading the raw data buffer", ex);
                    }
                    // The sum is taken in picoseconds, then truncated to microseconds; base 1000
                    // µs, interval 500000 ps and i = 3 give 1001.
                    long timeStamp = (getBaseTimestamp_PS() + (long) i
                            * getSampleInterval_PS()) / PICOSECONDSPERMICROSECOND;
                    
                    // Corrects the 32-bit microsecond time for rollover before it goes into the
                    // sample.
                    long timeStamp64 = timestampOverflowManager.getCorrectedTimestamp(timeStamp,
                        CommsTimestampSource.getMMTimestampSource(timestampChannel));
               
                   
                    MeasurementSampleImpl newSample = new MeasurementSampleImpl(
                        (MeasurementSignalImpl) s, timeStamp64, sampleValue);
                    
                    // The list holds all reads of one signal before the next signal's reads.
                    measurementSamplesList.add(newSample);
                
          

            }

            // go to the next channel's data
            channelStartOffSet += 4;
            ++timestampChannel;
        }

        return measurementSamplesList;
    }
    
    // private functions
    
    private int startOfData() {
        return 44 + (4 * getNumberOfChannels());
    }
    
   
}
