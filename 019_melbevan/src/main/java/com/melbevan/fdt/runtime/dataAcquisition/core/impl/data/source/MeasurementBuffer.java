/*
 * Parses a Read MX Data measurement byte array in place by reading little-endian fields at fixed
 * or derived absolute offsets, rather than decoding everything up front. The layout it walks has
 * five parts in order. First comes a scope header of 44 bytes (format 1) or 52 bytes (format 2).
 * In format 2 this is followed by one 4-byte trigger channel header per trigger channel. Next
 * comes one 4-byte channel header per channel, then, in format 2, the trigger samples, and last
 * the fixed-length data blocks holding one sample per channel. The constructor validates the
 * format byte and the header length, and every later offset is computed from counts and lengths
 * read out of earlier sections. The scope header objects, the channel header list and the
 * per-channel offsets inside a data block are built on first use and cached, while timestamps are
 * passed through a shared overflow manager with a per-channel timestamp source.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.bosch.vcmm.measurement.vo.MmChannelHeader;
import com.bosch.vcmm.measurement.vo.MmReadMXData;
import com.bosch.vcmm.measurement.vo.MmScopeHeader;
import com.bosch.vcmm.measurement.vo.MmScopeHeader_2;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* *****************************************************************************
 * The MeasurementBuffer class is essentially a wrapper around the Read MX Data
 * byte[] array (little-endian scope header, channel headers, optional trigger
 * headers and samples, followed by the data blocks).
 */
public class MeasurementBuffer
{
    /**
     * Used only for debug-level messages, each guarded by isDebugEnabled so the message strings
     * are not built when debug logging is off.
     */
    private static Logger LOG = LoggerFactory.getLogger(MeasurementBuffer.class);

    /**
     * Fixed scope header sizes per format byte; the constructor requires both the given size and
     * the header's own length field at offset 2 to match the size for the format.
     */
    private static final int SCOPE_HDR_FORMAT_1_SIZEOF = 44;
    private static final int SCOPE_HDR_FORMAT_2_SIZEOF = 52;
    /**
     * Byte offsets within the scope header, all read little-endian through mxDataBuffer; the
     * 16-bit length sits at 2 and the 8-byte sampling period at 28.
     */
    private static final int SCOPE_HEADER_FORMAT_BYTE_POS = 0;
    private static final int SCOPE_HEADER_RESERVED_1_POS = 1;
    private static final int SCOPE_HEADER_LENGTH_POS = 2;
    private static final int SCOPE_HEADER_TIMESTAMP_POS = 4;
    private static final int SCOPE_HEADER_TRIGGER_POSITION_POS = 8;
    private static final int SCOPE_HEADER_TRIGGER_SOURCE_POS = 12;
    private static final int SCOPE_HEADER_TRIGGER_TYPE_POS = 13;
    private static final int SCOPE_HEADER_RESERVED_2_POS = 14;
    private static final int SCOPE_HEADER_FLAGS_POS = 15;
    private static final int SCOPE_HEADER_TRIGGER_LEVEL_POS = 16;
    private static final int SCOPE_HEADER_TRIGGER_ID_POS = 24;
    private static final int SCOPE_HEADER_SAMPLING_PERIOD_PS_POS = 28;
    /**
     * The 32-bit data block count at 36, the one-byte channel count at 40, the one-byte data block
     * length at 41 and the 16-bit timing period at 42 together end exactly at byte 44, the size of
     * a format 1 header.
     */
    private static final int SCOPE_HEADER_NUMBER_DATA_BLOCKS_POS = 36;
    private static final int SCOPE_HEADER_NUMBER_CHANNEL_BLOCKS_POS = 40;
    private static final int SCOPE_HEADER_DATA_BLOCK_LENGTH_POS = 41;
    private static final int SCOPE_HEADER_TIMING_PERIOD_MS_POS = 42;
    /**
     * Offsets 44 to 51 exist only inside the 52-byte format 2 header; in a format 1 buffer these
     * bytes belong to the section after the header, which is why each getter reading them checks
     * the format byte first.
     */
    private static final int SCOPE_HEADER_NUMBER_CHANNEL_BLOCKS_TRIGGER_POS = 44;
    private static final int SCOPE_HEADER_DATA_BLOCKS_LENGTH_TRIGGER_POS = 45;
    private static final int SCOPE_HEADER_NUMBER_DATA_BLOCK_TRIGGER_POS = 46;
    private static final int SCOPE_HEADER_DATABLOCKTRIGGER_TIMESTAMP_POS = 48;
    /**
     * Channel headers use the field offsets 0 to 3 below; trigger channel headers are the same
     * size but are read here only for their data format byte at offset 2.
     */
    private static final int CHANNEL_HEADER_SIZEOF = 4;
    private static final int CHANNEL_TRIGGER_HEADER_SIZEOF = 4;
    /**
     * Channel data format codes; getDataSizeForChannelDataFormat maps them to 4, 8 and 16 bytes
     * per sample, and any other code makes offset computation throw.
     */
    private static final int CHANNEL_HDR_DATA_FORMAT_AVE_32 = 1;
    private static final int CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32 = 2;
    private static final int CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP = 3;
    private static final int CHANNEL_HEADER_CHANNEL_A_TYPE_POS = 0;
    private static final int CHANNEL_HEADER_CHANNEL_B_TYPE_POS = 1;
    private static final int CHANNEL_HEADER_CHANNEL_DATA_FORMAT_POS = 2;
    private static final int CHANNEL_HEADER_CHANNEL_FLAGS_POS = 3;

    /**
     * Either a private copy or the caller's own array, depending on copyReadMxData; when shared,
     * later writes by the caller are seen by uncached reads but not by the cached header objects,
     * channel headers or offsets.
     */
    private final byte[]          mxData;
    /**
     * Validated in the constructor to be positive, at most the array length and at least the
     * header size for the format byte.
     */
    private final int             mxDataSize;
    /**
     * Little-endian view over mxData; every read uses absolute get methods, so the buffer position
     * never moves and reads may happen in any order.
     */
    private final ByteBuffer      mxDataBuffer;

    /**
     * Fetched once per instance at construction; getTimeStamp and both getTriggerTimeStamp methods
     * hand raw 32-bit timestamps to it together with a timestamp source chosen by channel index.
     */
    private final TimestampUs32Overflow64 timestampOverflowManager = CommsCoreImplPlugin.getTimestampOverflowManager();

/**
 * Creates a parsing wrapper on top of the given Read MX Data buffer.
 * 
 * @param readMxData !NULL, with length equal to or greater
 *          than readMxDataSize.
 * @param readMxDataSize Portion of readMxData for parsing.
 * @param copyReadMxData Whether to copy readMxData.
 * @throws NullPointerException If readMxData is null.
 * @throws IllegalArgumentException If readMxDataSize is greater
 *          than readMxData.length, not positive, smaller than the
 *          header size or the scope header format is not supported.
 */
    public MeasurementBuffer(final byte[] readMxData, int readMxDataSize, boolean copyReadMxData)
    {
        // Logged before validation, which is why the message copes with a null array that is
        // rejected just below.
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug("MeasurementBuffer( readMxData.length="
                    + (null == readMxData ? "(null)" : Integer.valueOf(readMxData.length)) + ", readMxDataSize="
                    + readMxDataSize + ", copyReadMxData=" + copyReadMxData + " )");
        }
        if ( null == readMxData )
        { throw new NullPointerException("Read MX Data is null!"); }
        if ( readMxDataSize > readMxData.length )
        { throw new IllegalArgumentException("Read MX Data Size is greater than Read MX Data array length!"); }
        if ( readMxDataSize <= 0 )
        { throw new IllegalArgumentException("Read MX Data Size is less than or equal to zero!"); }
        // Reading byte 0 directly from the array is possible here because the checks above ensure
        // 1 <= readMxDataSize <= readMxData.length, and the buffer does not exist yet.
        if 
            ( 
                (1 != readMxData[SCOPE_HEADER_FORMAT_BYTE_POS])
                && 
                (2 != readMxData[SCOPE_HEADER_FORMAT_BYTE_POS])
            )
        { throw new IllegalArgumentException("Read MX Data is not in a supported scope header format!"); }
        // The minimum sizes guarantee that every fixed scope header field for the given format
        // lies inside the portion to parse: 44 bytes for format 1, 52 for format 2.
        if ( (1 == readMxData[SCOPE_HEADER_FORMAT_BYTE_POS]) && 
             (readMxDataSize < SCOPE_HDR_FORMAT_1_SIZEOF) )
        { throw new IllegalArgumentException("Read MX Data Size is less than minimum expected length for header format!"); }
        if ( (2 == readMxData[SCOPE_HEADER_FORMAT_BYTE_POS]) && 
             (readMxDataSize < SCOPE_HDR_FORMAT_2_SIZEOF) )
        { throw new IllegalArgumentException("Read MX Data Size is less than minimum expected length for header format!"); }
       
        // When copying, clone is used only when the whole array is wanted; otherwise just the
        // first readMxDataSize bytes are copied, so a 100-byte array with size 60 yields a 60-byte
        // mxData.
        if ( true == copyReadMxData )
        {
            if (readMxData.length == readMxDataSize) 
            { mxData = readMxData.clone(); }
            else
            {
                mxData = new byte[readMxDataSize];
                System.arraycopy(readMxData, 0, mxData, 0, readMxDataSize);
            }                
        }
        else 
        {
            // No copy: this instance and the caller share one array from here on.
            mxData = readMxData; 
        }
        mxDataSize = readMxDataSize;

        // Must be created and set to little-endian before the length check below, because
        // getScopeHeaderLength reads through this buffer.
        mxDataBuffer = ByteBuffer.wrap( mxData );
        /// multi-byte values are little-endian
        mxDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        /// lazily evaluated
        scopeHeader           = null;
        channelHeaders        = null;
        dataChannelOffsets    = null;

        // All later offsets start from the header length, so it must equal the fixed size for the
        // format; for example a format 2 buffer whose length field reads 44 is rejected here.
        if ( 
             ( (1 == getScopeHeaderFormatByte()) &&
               (getScopeHeaderLength()!=SCOPE_HDR_FORMAT_1_SIZEOF) )
             ||
             ( (2 == getScopeHeaderFormatByte()) &&
               (getScopeHeaderLength()!=SCOPE_HDR_FORMAT_2_SIZEOF) )  
           )
        { throw new IllegalArgumentException("Read MX Data has invalid header length for header format!"); }
    }

/**
 * Returns total size of scope header, channel headers and trigger channel headers.
 */
    private int getTotalScopeHeaderSize(){
        // Sums the scope header length, 4 bytes per channel header and, for format 2, 4 bytes per
        // trigger channel header; format 2 with length 52, 3 channels and 2 trigger channels gives
        // 52 + 12 + 8 = 72, where the trigger samples begin.
        int triggerHeaderLength = 0;
        //if scope hdr format is "2", then add the channel blocks of the trigger
        if(getScopeHeaderFormatByte() == 2){
            triggerHeaderLength = CHANNEL_TRIGGER_HEADER_SIZEOF*getScopeHeaderTriggerNumberChannelBlocks();
        }
        return(getScopeHeaderLength()+(CHANNEL_HEADER_SIZEOF*getScopeHeaderNumberChannelBlocks())+triggerHeaderLength);
    }

/**
 * Returns total size of the trigger samples.
 */  
    private int getTotalTriggerSampleSize(){
        //only applies to header format 2
        if (getScopeHeaderFormatByte() == 2){
            // Trigger samples take the trigger block count times the trigger block length, so 1
            // block of 24 bytes adds 24 before the data origin; format 1 has no trigger samples
            // and adds 0.
            return (getScopeHeaderTriggerNumberOfDataBlocks()*getScopeHeaderTriggerDataBlockLength());
        }
        return(0);
    }

    /**
     * Creates a parsing wrapper on top of the given Read MX Data buffer,
     * copying the data.
     * 
     * @param readMxData !NULL, with length equal to or greater
     *          than readMxDataSize.
     * @param readMxDataSize Portion of readMxData for parsing.
     */
    public MeasurementBuffer(final byte[] readMxData, int readMxDataSize)
    {
        // Delegates with copying on, so the wrapper owns an array of exactly readMxDataSize bytes.
        this( readMxData, readMxDataSize, true );
    }
    
    /**
     * Creates a parsing wrapper on top of the whole given Read MX Data buffer.
     * 
     * @param readMxData !NULL
     * @param copyReadMxData Whether to copy readMxData.
     */
    public MeasurementBuffer(byte[] readMxData, boolean copyReadMxData)
    { this( readMxData, (null==readMxData)?0:readMxData.length, copyReadMxData ); }


    /**
     * Parses the whole array and copies it; a null array passes size 0 on, and the main
     * constructor then throws its NullPointerException at the null check.
     */
    public MeasurementBuffer(byte[] readMxData)
    { this( readMxData, (null==readMxData)?0:readMxData.length, true ); }

    
    /**
     * Creates a parsing wrapper for an MM object.
     * @param readMxData !NULL, proper MX Data
     * @param copyReadMxData If false, then we store a reference to that data.
     */
    public MeasurementBuffer(MmReadMXData readMxData, boolean copyReadMxData)
    {
        // Parses the object's getData array, using its getBufferSize cast to int as the portion
        // size.
        this(
             (null==readMxData)?null:readMxData.getData(),
             (null==readMxData)?null:(int)readMxData.getBufferSize(),
             copyReadMxData
            );
    }
    /**
     * Copies by default, like the byte array constructors without a flag.
     */
    public MeasurementBuffer(MmReadMXData readMxData)
    { this(readMxData, true); }

    private byte[] getMxData() { return mxData; }

    private int getMxDataSize() { return mxDataSize; }

    private ByteBuffer getMxDataBuffer() { return mxDataBuffer; }

/**
 * scope-header-format: version of the scope header (1 or 2).
 */
    public int getScopeHeaderFormatByte()
    { return getMxDataUBYTEAsInt( SCOPE_HEADER_FORMAT_BYTE_POS ); }

/**
 * length: the length of the scope header in bytes.
 */
   int getScopeHeaderLength()
    { return  getMxDataUSHORTAsInt( SCOPE_HEADER_LENGTH_POS ); }

/**
 * timestamp of the scope header.
 */
    long getScopeHeaderTimestamp()
    { return getMxDataUINTAsLong( SCOPE_HEADER_TIMESTAMP_POS ); }

/**
 * trigger-position.
 */
    long getScopeHeaderTriggerPosition()
    { return getMxDataUINTAsLong( SCOPE_HEADER_TRIGGER_POSITION_POS ); }

/**
 * trigger-source: source channel of the trigger.
 */
    int getScopeHeaderTriggerSource()
    { return  getMxDataUBYTEAsInt( SCOPE_HEADER_TRIGGER_SOURCE_POS ); }

/**
 * trigger-type: type of trigger event.
 */
    int getScopeHeaderTriggerType()
    { return getMxDataUBYTEAsInt( SCOPE_HEADER_TRIGGER_TYPE_POS ); }

/**
 * flags: flag bits of the data block.
 */
    int getScopeHeaderFlags()
    { return getMxDataUBYTEAsInt( SCOPE_HEADER_FLAGS_POS ); }
    
/**
 * trigger-level: signal amplitude that caused the trigger.
 */
    long getScopeHeaderTriggerLevel()
    { return getMxDataSLONGAsLong( SCOPE_HEADER_TRIGGER_LEVEL_POS ); }
    
 /**
  * trigger-id: individual trigger id.
  */
    long getScopeHeaderTriggerId()
    { return getMxDataUINTAsLong( SCOPE_HEADER_TRIGGER_ID_POS ); }

    
 /**
  * sampling period of a channel in pico seconds.
  */  
    BigInteger getScopeHeaderSamplingPeriod_pS()
    { return getMxDataULONGAsBigInt( SCOPE_HEADER_SAMPLING_PERIOD_PS_POS ); }
    
    /**
     * Reads the same 8 bytes as the BigInteger getter but as a long; a value with the top bit set
     * makes the helper throw IllegalArgumentException.
     */
    long getScopeHeaderSamplingPeriod_pSAsLong() throws IllegalStateException
    { return getMxDataULONGAsLong( SCOPE_HEADER_SAMPLING_PERIOD_PS_POS ); }

    /// sampling period in nano seconds (pico seconds divided by 1K)
    long getScopeHeaderSamplingPeriod_nS()
    { return getMxDataULONGDiv1KAsLong( SCOPE_HEADER_SAMPLING_PERIOD_PS_POS ); }

    
 /**
  *   number of data blocks
  */
    long getNumberDataBlocks()
    { return getMxDataUINTAsLong(SCOPE_HEADER_NUMBER_DATA_BLOCKS_POS); }
    
    /**
     * Throws IllegalArgumentException when the 32-bit count is 2^31 or more, a value
     * getNumberDataBlocks still returns as a long.
     */
    int getNumberDataBlocksAsInt() throws IllegalArgumentException
    { return getMxDataUINTAsInt(SCOPE_HEADER_NUMBER_DATA_BLOCKS_POS); }
    
 /**
  * number of channel data blocks; equals the number of channels.
  */
    int getScopeHeaderNumberChannelBlocks()
    { return getMxDataUBYTEAsInt( SCOPE_HEADER_NUMBER_CHANNEL_BLOCKS_POS ); }
    
    /**
     * Byte at offset 44; format 1 answers 0, which removes the trigger header span from
     * getChannelHeaderOffset and getTotalScopeHeaderSize.
     */
    int getScopeHeaderTriggerNumberChannelBlocks()
    { 
        if(getScopeHeaderFormatByte() == 2){
            return getMxDataUBYTEAsInt( SCOPE_HEADER_NUMBER_CHANNEL_BLOCKS_TRIGGER_POS ); 
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("The number of channel data block for trigger is not available when Scopt Header format is not SCOPE_HDR_FORMAT_2. Zero is returned here.");
        }
        return(0);
    }
    
    /**
     * One-byte length of each trigger data block at offset 45, so at most 255 bytes; format 1
     * answers 0.
     */
    int getScopeHeaderTriggerDataBlockLength(){
        if(getScopeHeaderFormatByte() == 2){
            return getMxDataUBYTEAsInt(SCOPE_HEADER_DATA_BLOCKS_LENGTH_TRIGGER_POS);
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("The size of each trigger data block is not available when Scopt Header format is not SCOPE_HDR_FORMAT_2. Zero is returned here.");
        }
        return(0);
    }
   
     /*
      * number of data blocks for trigger
      */
     int getScopeHeaderTriggerNumberOfDataBlocks(){
       // Unsigned 16-bit count at offset 46, so 0 to 65535; getTotalTriggerSampleSize multiplies
       // it by the trigger block length.
       if(getScopeHeaderFormatByte() == 2){
           return getMxDataUSHORTAsInt(SCOPE_HEADER_NUMBER_DATA_BLOCK_TRIGGER_POS);
       }
       if(LOG.isDebugEnabled()){
           LOG.debug("The number of data blocks for trigger is not available when Scopt Header format is not SCOPE_HDR_FORMAT_2. Zero is returned here.");
       }
       return(0);
     } 
       
     /**
      * Returns the raw 32-bit value at offset 48 with no overflow correction, for the format 2
      * header object; getTriggerTimeStamp reads the same bytes and corrects them.
      */
     long getTriggerTimestamp_us(){
       if(getScopeHeaderFormatByte() == 2){
           return getMxDataUINTAsLong(SCOPE_HEADER_DATABLOCKTRIGGER_TIMESTAMP_POS);
       }
       if(LOG.isDebugEnabled()){
           LOG.debug("TriggerTimestamp is not available when Scopt Header format is not SCOPE_HDR_FORMAT_2. Zero is returned here.");
       }
       return(0L);
     }
     
     /**
      * A single byte, so a data block is at most 255 bytes; getDataChannelOffsets checks that the
      * per-channel sample sizes add up to it.
      */
     int getScopeHeaderDataBlockLength(){
         return getMxDataUBYTEAsInt(SCOPE_HEADER_DATA_BLOCK_LENGTH_POS);
     }
/**
 * timing period in msec.
 */
   int getScopeHeaderTimingPerios_mS()
    {return  getMxDataUSHORTAsInt( SCOPE_HEADER_TIMING_PERIOD_MS_POS );}

    // lazily created result wrapper
    private MmScopeHeader  scopeHeader;
    /**
     * Returns null for format 2 buffers, which must use getScopeHeader_format2; on first call the
     * object is filled from the getters and both reserved bytes, then cached.
     */
    public MmScopeHeader getScopeHeader()
    {
        if (getScopeHeaderFormatByte() != 1)
        {
            if(LOG.isDebugEnabled()){
                LOG.debug("getScopeHeader() is valid only when scope-header-format is format_1. Null is returned here.");
            }
            return null;
        }
        if ( null == scopeHeader )
        {
            MmScopeHeader newScopeHeader = new MmScopeHeader();

            // Each value is re-read from the buffer, so the cached object reflects the bytes as
            // they were on the first call.
            newScopeHeader.setFormatByte(     getScopeHeaderFormatByte() );
            newScopeHeader.setReserved_1(     getMxDataUBYTEAsInt(SCOPE_HEADER_RESERVED_1_POS) );
            newScopeHeader.setLength(         getScopeHeaderLength() );
            newScopeHeader.setTimestamp(      getScopeHeaderTimestamp() );
            newScopeHeader.setTriggerPosition(getScopeHeaderTriggerPosition() );
            newScopeHeader.setTriggerSource(  getScopeHeaderTriggerSource() );
            newScopeHeader.setTriggerType(    getScopeHeaderTriggerType() );
            newScopeHeader.setReserved_2(     getMxDataUBYTEAsInt(SCOPE_HEADER_RESERVED_2_POS) );
            newScopeHeader.setFlags(          getScopeHeaderFlags() );
            newScopeHeader.setTriggerLevel(   getScopeHeaderTriggerLevel() );
            newScopeHeader.setTriggerId(      getScopeHeaderTriggerId() );
            newScopeHeader.setSamplingPeriod_pS(   getScopeHeaderSamplingPeriod_pS() ); 
            newScopeHeader.setNumberDataBlocks(    getNumberDataBlocks() );  
            newScopeHeader.setNumberChannelBlocks( getScopeHeaderNumberChannelBlocks() );
            newScopeHeader.setDataBlockLength(     getScopeHeaderDataBlockLength() );  
            newScopeHeader.setTimingPeriod_mS(     getScopeHeaderTimingPerios_mS()     );

            scopeHeader = newScopeHeader;
        }
        return scopeHeader;
    }
    
    // lazily created result wrapper
    private MmScopeHeader_2  scopeHeader_format2;
    /**
     * Holds the same fields as getScopeHeader plus the four trigger fields from offsets 44 to 51,
     * cached separately; the trigger timestamp stored is the raw, uncorrected value.
     */
    public MmScopeHeader_2 getScopeHeader_format2()
    {
        if (getScopeHeaderFormatByte() != 2)
        {
            if(LOG.isDebugEnabled()){
                LOG.debug("getScopeHeader_format2() is valid only when scope-header-format is format_2. Null is returned here.");
            }
            return null;
        }
        if ( null == scopeHeader_format2 )
        {
            MmScopeHeader_2 newScopeHeader = new MmScopeHeader_2();
            
            newScopeHeader.setFormatByte(     getScopeHeaderFormatByte() );
            newScopeHeader.setReserved_1(     getMxDataUBYTEAsInt(SCOPE_HEADER_RESERVED_1_POS) );
            newScopeHeader.setLength(         getScopeHeaderLength() );
            newScopeHeader.setTimestamp(      getScopeHeaderTimestamp() );
            newScopeHeader.setTriggerPosition(getScopeHeaderTriggerPosition() );
            newScopeHeader.setTriggerSource(  getScopeHeaderTriggerSource() );
            newScopeHeader.setTriggerType(    getScopeHeaderTriggerType() );
            newScopeHeader.setReserved_2(     getMxDataUBYTEAsInt(SCOPE_HEADER_RESERVED_2_POS) );
            newScopeHeader.setFlags(          getScopeHeaderFlags() );
            newScopeHeader.setTriggerLevel(   getScopeHeaderTriggerLevel() );
            newScopeHeader.setTriggerId(      getScopeHeaderTriggerId() );
            newScopeHeader.setSamplingPeriod_pS(   getScopeHeaderSamplingPeriod_pS() ); 
            newScopeHeader.setNumberDataBlocks(    getNumberDataBlocks() );  
            newScopeHeader.setNumberChannelBlocks( getScopeHeaderNumberChannelBlocks() );
            newScopeHeader.setDataBlockLength(     getScopeHeaderDataBlockLength() );  
            newScopeHeader.setTimingPeriod_mS(     getScopeHeaderTimingPerios_mS()     );   
            // The format-gated trigger getters all read real header bytes here, since this point
            // is reached only when the format byte is 2.
            newScopeHeader.setNumberChannelBlocks_Trigger(getScopeHeaderTriggerNumberChannelBlocks());
            newScopeHeader.setNumberDataBlocks_Trigger(getScopeHeaderTriggerNumberOfDataBlocks());
            newScopeHeader.setDataBlockLength_Trigger(getScopeHeaderTriggerDataBlockLength());
            newScopeHeader.setTriggerTimestamp(getTriggerTimestamp_us());
            
            scopeHeader_format2 = newScopeHeader;
        }
        return scopeHeader_format2;
    }

    /**
     * Returns the offset for the given MNET Channel's Channel Header.
     * @param iMnetChannelIndex index [0..SCOPE_HEADER_NUMBER_CHANNEL_BLOCKS-1]
     * @return index [0..]
     */
    int getChannelHeaderOffset( int iMnetChannelIndex )
    {
        // In format 2 the channel headers follow the trigger channel headers, so length 52, 2
        // trigger channels and index 1 give 52 + 4 + 8 = 64; the index is not checked against the
        // channel count.
        int headerOffset = 0;
        if (getScopeHeaderFormatByte() == 2){ //if header format == 2, we need to include trigger channel headers
            headerOffset = CHANNEL_TRIGGER_HEADER_SIZEOF * getScopeHeaderTriggerNumberChannelBlocks();
        }
        return (
                getScopeHeaderLength() +
                ( CHANNEL_HEADER_SIZEOF * iMnetChannelIndex ) + headerOffset
               );
    }

    /**
     * Each of the four per-channel field getters adds its field's position within the 4-byte
     * header to getChannelHeaderOffset.
     */
    int getChannelHeaderChannelAType( int iMnetChannelIndex )
    {
        return getMxDataUBYTEAsInt(
                getChannelHeaderOffset(iMnetChannelIndex) +
                CHANNEL_HEADER_CHANNEL_A_TYPE_POS
            );
    }
    
    int getChannelHeaderChannelBType( int iMnetChannelIndex )
    {
        return getMxDataUBYTEAsInt(
                getChannelHeaderOffset(iMnetChannelIndex) +
                CHANNEL_HEADER_CHANNEL_B_TYPE_POS
            );
    }
    
    int getChannelHeaderChannelDataFormat( int iMnetChannelIndex  )
    {
        return getMxDataUBYTEAsInt(
                getChannelHeaderOffset(iMnetChannelIndex) + 
                CHANNEL_HEADER_CHANNEL_DATA_FORMAT_POS
            );
    }
    
    /**
     * get the Channel Data Format for the appropriate Channel Trigger Header
     * @param iMnetChannelIndex
     * @return
     */
    int getChannelTriggerHeaderDataFormat(int iMnetChannelIndex){
        // Trigger channel headers start right after the scope header, so header i begins at length
        // + 4 * i; this position is used whatever the format byte.
        return getMxDataUBYTEAsInt(
                getScopeHeaderLength() + 
                CHANNEL_TRIGGER_HEADER_SIZEOF * iMnetChannelIndex + 
                CHANNEL_HEADER_CHANNEL_DATA_FORMAT_POS
        );
    }
    
    int getChannelHeaderChannelFlags( int iMnetChannelIndex )
    {
        return getMxDataUBYTEAsInt(
                getChannelHeaderOffset(iMnetChannelIndex) + 
                CHANNEL_HEADER_CHANNEL_FLAGS_POS
            );
    }
    
    /**
     * Builds a fresh object on every call; only the list getter below caches.
     */
    MmChannelHeader getChannelHeader( int iMnetChannelIndex )
    {
        MmChannelHeader newChannelHeader =  new MmChannelHeader();
        
        newChannelHeader.setChannelAType(          getChannelHeaderChannelAType(iMnetChannelIndex) );
        newChannelHeader.setChannelBType(          getChannelHeaderChannelBType(iMnetChannelIndex) );
        newChannelHeader.setChannelDataFormat(     getChannelHeaderChannelDataFormat(iMnetChannelIndex) );
        newChannelHeader.setChannelFlags(          getChannelHeaderChannelFlags(iMnetChannelIndex) );
    
        return newChannelHeader;
    }
    
    // lazily created
    private List<MmChannelHeader>  channelHeaders;
    /**
     * Built once for all channel blocks in index order; every later call returns that same mutable
     * list instance.
     */
    public List<MmChannelHeader> getChannelHeader()
    {
        if(null == channelHeaders ){
            final int numberOfChannelBlocks = getScopeHeaderNumberChannelBlocks();
            List<MmChannelHeader> newChannelHeaders = new ArrayList<MmChannelHeader>(  numberOfChannelBlocks );
            for ( int iMnetChannelIndex=0; iMnetChannelIndex<numberOfChannelBlocks; iMnetChannelIndex++) {
                MmChannelHeader newChannelHeader = getChannelHeader( iMnetChannelIndex );
                newChannelHeaders.add( newChannelHeader );
            }
            channelHeaders = newChannelHeaders;
        }
        return channelHeaders;
    }


    /**
     * @param channelDataFormat
     * @return Size of data in bytes.
     */
    int getDataSizeForChannelDataFormat( int channelDataFormat )
    {
        switch ( channelDataFormat )
        {
            case CHANNEL_HDR_DATA_FORMAT_AVE_32:
             {
                // average value only
                return 4;
             }
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32:
             {
                // minimum and maximum value
                return 2 * 4;
             }
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP:
             {
                // minimum and maximum value with their timestamps
                return 2 * (2 * 4); // 16
             }
            default:
             {
                // An unknown code throws, which also aborts getDataChannelOffsets,
                // getTriggerDataIndex and everything that calls them.
                throw new IllegalStateException("Read MX Data Channel Header Data Format is unknown!");    
             } 
        }
    }
    
    private List<Integer> dataChannelOffsets; /// lazy evaluation
/**
 * Returns the list of Data Channel offsets within one data block,
 * in the order of the Channel Headers.
 * @return List of Data Channel Offsets <!NULL>
 */
    public List<Integer>  getDataChannelOffsets()
    {
        if ( null == dataChannelOffsets )
        {
            final int maximumMnetChannelCount = getScopeHeaderNumberChannelBlocks();
            
            List<Integer> newDataChannelOffsets = new ArrayList<Integer>(maximumMnetChannelCount);            
            
            // Running sum of sample sizes, with each channel's offset recorded before its own size
            // is added; channel formats 1, 3, 2 give offsets 0, 4, 20 and a total of 28.
            int dataOffsetForChannel = 0;
            for ( int mnetChannelIndex = 0; mnetChannelIndex < maximumMnetChannelCount; mnetChannelIndex++ )
            {
                Integer channelBlockOffset = Integer.valueOf(dataOffsetForChannel);
                newDataChannelOffsets.add( channelBlockOffset );
                int channelHeaderDataFormat = getChannelHeaderChannelDataFormat( mnetChannelIndex );
                int channelDataSize         = getDataSizeForChannelDataFormat(channelHeaderDataFormat );
                dataOffsetForChannel += channelDataSize;
            }
            /// the channel sizes must add up to the data block length
            if ( dataOffsetForChannel != getScopeHeaderDataBlockLength() )
            {
                // Nothing is cached when this throws, so every later call recomputes the sum and
                // throws again.
                throw new IllegalStateException("Read MX Data Scope Header Data Block Length is not equal to calculated Channel Header data block length!");
            }
            
            // Cached only after the total has matched the header's data block length.
            dataChannelOffsets = newDataChannelOffsets;
        }

        return dataChannelOffsets;
    }    

    /// start of the data blocks in bytes
    int getDataOrigin(){
        // Data blocks start after all headers and any trigger samples; with the earlier example
        // totals, 72 + 24 = 96.
        return getTotalScopeHeaderSize()+getTotalTriggerSampleSize();
    }
    public int getDataBlockPos( int dataIndex )
    {
        // With origin 96 and block length 28, block 2 starts at 96 + 56 = 152; dataIndex is not
        // checked against the number of data blocks.
        return getDataOrigin() + ( dataIndex *  getScopeHeaderDataBlockLength() );
    }
    
    public int getDataPos( int dataIndex, int channelIndex )
    {
        // With channel offsets 0, 4, 20, channel 2 of block 2 is at 152 + 20 = 172; a channelIndex
        // outside the list throws IndexOutOfBoundsException from the list.
        return getDataBlockPos(dataIndex)
                + getDataChannelOffsets().get( channelIndex );
                
    }
    
    /// read data item
    public int getData( int dataIndex, int channelIndex )
    {
        // The position is computed first, so an unknown data format in any channel header surfaces
        // as the IllegalStateException from getDataChannelOffsets.
        int dataPosition = getDataPos(dataIndex, channelIndex);
        switch ( getChannelHeaderChannelDataFormat(channelIndex) )
        {
            case CHANNEL_HDR_DATA_FORMAT_AVE_32:
             {  /// Average value only
                return mxDataBuffer.getInt( dataPosition );
             }
            // Both min/max layouts hold the minimum at 0 and the next 32-bit value at 4, so they
            // share one branch; format 3 adds its two timestamps at 8 and 12.
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32:
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP:
             {
                // value following the minimum value
                return mxDataBuffer.getInt( dataPosition + 4 );
             }
            default:
             {
                throw new RuntimeException("Unable to decode data format for MX data");    
             }
        }
    }
    
    /// Minimum value (for Min/Max with/out timestamp)
    public int getDataMinValue( int dataIndex, int channelIndex )
    {
        // Reads the first word of the sample, the one getData skips for min/max formats; an
        // average-only channel has no minimum and throws.
        int dataPosition = getDataPos(dataIndex, channelIndex);
        switch ( getChannelHeaderChannelDataFormat(channelIndex) )
        {
            case CHANNEL_HDR_DATA_FORMAT_AVE_32:
             {  /// Average value only
                throw new RuntimeException(
                        "Min value is not available when channel header data format is CHANNEL_HDR_DATA_FORMAT_AVE_32");
             }
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32:
            case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP:
             {
                return mxDataBuffer.getInt( dataPosition );
             }
            default:
             {
                throw new RuntimeException("Unable to decode data format for MX data");    
             }
        }
    }
    
    
    /// Time stamp of min/max values; only with time stamped data format, else 0
    public long getTimeStamp(int dataIndex, int channelIndex, boolean isMax)
    {
    	// Only format 3 samples carry timestamps; for other formats this returns 0 without
    	// computing any position.
    	if(getChannelHeaderChannelDataFormat(channelIndex) == CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP){
	    	int dataPosition = getDataPos(dataIndex, channelIndex);
	    	// 12 is the max position, 8 is the min position
	    	int timeStampPos = isMax ? 12 : 8;
	    	// The unsigned 32-bit value is widened to a long, so bytes FF FF FF FF give
	    	// 4294967295, before the correction step.
	    	long timestamp = getMxDataUINTAsLong(dataPosition + timeStampPos);
	    	// The channel index selects the timestamp source handed to the overflow manager, whose
	    	// result is returned.
	    	return timestampOverflowManager.getCorrectedTimestamp(timestamp, CommsTimestampSource.getMMTimestampSource(channelIndex));
    	}
    	return 0L;
    }
    
    public long getTriggerTimeStamp() {
    	// Format 1 has no trigger timestamp field; the constructor leaves format 2 as the only
    	// other case.
    	if(getScopeHeaderFormatByte() == 1 )
    		throw new RuntimeException("Format is not correct for trigger timestamp.");
    	
        /// corrected with the timestamp source of channel 0
        return timestampOverflowManager.getCorrectedTimestamp( 
        		getByteBufferUINTAsLong(mxDataBuffer, SCOPE_HEADER_DATABLOCKTRIGGER_TIMESTAMP_POS), CommsTimestampSource.getMMTimestampSource(0)
        );
    }
    public long getTriggerTimeStamp(int channelIndex) {
    	long triggerTimestamp = 0L;
    	// Trigger channels in formats 1 and 2 fall back to the header's corrected trigger
    	// timestamp; format 3 trigger samples carry their own, read at the position used for the
    	// maximum's timestamp in data samples.
    	switch(getChannelTriggerHeaderDataFormat(channelIndex)){
    		case CHANNEL_HDR_DATA_FORMAT_AVE_32:
    		case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32:
    			triggerTimestamp = getTriggerTimeStamp();
    			break;
    		case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP:
    			// Trigger samples begin right after all headers; with header total 72 and trigger
    			// formats 2 then 3, channel 1's sample starts at 72 + 8 = 80 and its timestamp is
    			// read at 92.
    			int dataStart = getTotalScopeHeaderSize() + getTriggerDataIndex(channelIndex);
    			long timestamp =  getMxDataUINTAsLong(dataStart + 12);// 12 is the position of the timestamp
    			triggerTimestamp = timestampOverflowManager.getCorrectedTimestamp(timestamp, CommsTimestampSource.getMMTimestampSource(channelIndex)); 
    			break;
    		default:
    			throw new RuntimeException("Illegal channel data format encountered for channel index "+channelIndex);
    	}
        
    	return(triggerTimestamp);
    }
    
    public int getTriggerValue(int channelIndex){
    	// The position is computed before the format switch, so an unknown format among the
    	// earlier trigger channels throws IllegalStateException first.
    	int dataStart = getTotalScopeHeaderSize() + getTriggerDataIndex(channelIndex);
    	/// this value is signed ...
    	int ret;
    	// Mirrors getData: the average word for format 1, otherwise the word at offset 4 that
    	// follows the minimum.
    	switch(getChannelTriggerHeaderDataFormat(channelIndex)){
    		case CHANNEL_HDR_DATA_FORMAT_AVE_32:
    			ret = mxDataBuffer.getInt(dataStart);
    			break;
    		case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32:
    			ret = mxDataBuffer.getInt(dataStart + 4);
    			break;
    		case CHANNEL_HDR_DATA_FORMAT_MIN_MAX_32_TIMESTAMP:
    			ret = mxDataBuffer.getInt(dataStart + 4);
    			break;
    		default:
    			throw new RuntimeException("Illegal channel data format encountered for channel index "+channelIndex);
    	}
    	return(ret);
    }
    
    public int getTriggerDataIndex(int channelIndex){
    	int ret = 0;
    	// Sums the sample sizes of all earlier trigger channels and recomputes on each call;
    	// channel 0 gives 0 without reading any header, and trigger formats 1 and 3 for channels 0
    	// and 1 give channel 2 an offset of 4 + 16 = 20.
    	for(int i = 0;i < channelIndex;i++){
    		ret+=getDataSizeForChannelDataFormat(getChannelTriggerHeaderDataFormat(i));
    	}
    	return(ret);
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Mx Data Buffer helper methods ...  just unsigned/ signed helpers     //
    //////////////////////////////////////////////////////////////////////////
    private int getMxDataUBYTEAsInt( int pos ) { return getByteBufferUBYTEAsInt(getMxDataBuffer(), pos); }
    /**
     * Each wrapper applies the matching static reader to mxDataBuffer, so every field read shares
     * its little-endian order.
     */
    private int getMxDataUSHORTAsInt( int pos )   { return getByteBufferUSHORTAsInt(getMxDataBuffer(), pos); }
    private int getMxDataUINTAsInt( int pos ) throws IllegalArgumentException   { return getByteBufferUINTAsInt(getMxDataBuffer(), pos); }
    private long getMxDataUINTAsLong( int pos )   { return getByteBufferUINTAsLong(getMxDataBuffer(), pos); }
    private long getMxDataSLONGAsLong( int pos ) { return getByteBufferSLONGAsLong(getMxDataBuffer(), pos); }
    private long getMxDataULONGAsLong( int pos ) throws IllegalArgumentException   { return getByteBufferULONGAsLong(getMxDataBuffer(), pos); }
    private long getMxDataULONGDiv1KAsLong( int pos )   { return getByteBufferULONGDiv1KAsLong(getMxDataBuffer(), pos); }
    private BigInteger getMxDataULONGAsBigInt( int pos ) { return getByteBufferULONGAsBigInt(getMxDataBuffer(), pos); }
    

/////////////////////////////////////////////////////////////////////////////////
    /** UBYTE   -> int */
    static int getByteBufferUBYTEAsInt(ByteBuffer byteBuffer, int pos)
    { return ( ((int)byteBuffer.get(pos)) & 0xFF ); }

    /** USHORT  -> int */
    static int getByteBufferUSHORTAsInt(ByteBuffer byteBuffer, int pos)
    { return ( ((int)byteBuffer.getShort(pos)) & 0xFFFF ); }

    /** UINT    -> int, fails for values that do not fit */
    static int getByteBufferUINTAsInt(ByteBuffer byteBuffer, int pos) throws IllegalStateException
    {
        // A set sign bit means the unsigned value is at least 2^31 and cannot fit in an int, so it
        // throws IllegalArgumentException; otherwise the mask leaves the value unchanged.
        int uintAsSint = byteBuffer.getInt(pos);
        if ( 0 > uintAsSint )
        { throw new IllegalArgumentException("Value too large for conversion UINT -> SINT!"); }
        return ( uintAsSint & 0x7FFFFFFF ); 
    }
    
    /** UINT    -> long */
    static long getByteBufferUINTAsLong(ByteBuffer byteBuffer, int pos)
    { return ( ((long)byteBuffer.getInt(pos)) & 0xFFFFFFFFL ); }
    
    /** SLONG    -> long */
    static long getByteBufferSLONGAsLong(ByteBuffer byteBuffer, int pos)
    { return byteBuffer.getLong(pos); }

    /** ULONG   -> long, fails for values that do not fit */
    static long getByteBufferULONGAsLong(ByteBuffer byteBuffer, int pos) throws IllegalStateException
    {
        // Same rule for 64 bits: stored values of 2^63 or more throw IllegalArgumentException.
        long ulongAsSlong = byteBuffer.getLong(pos);
        if ( 0 > ulongAsSlong )
        { throw new IllegalArgumentException("Value too large for conversion ULONG -> SLONG!"); }
        return ( ulongAsSlong & 0x7FFFFFFFFFFFFFFFL ); 
    }

    /** ULONG / 1000   -> long   (ps -> ns); -666 if negative */
    static long getByteBufferULONGDiv1KAsLong(ByteBuffer byteBuffer, int pos)
    { 
        // Signed long division truncates toward zero, so 1999 ps gives 1 ns and 1,000,000 ps gives
        // 1000 ns.
        long ulongDiv1KAsSlong = byteBuffer.getLong(pos) / 1000;
        if ( 0 > ulongDiv1KAsSlong )
        { ulongDiv1KAsSlong = -666L; }
        return ulongDiv1KAsSlong; 
    }

    /**
     * Reads 8 bytes at pos from the backing array in the buffer's byte order
     * and returns them as a BigInteger.
     * @param byteBuffer array-backed buffer
     * @param pos
     * @return 
     */
    static BigInteger getByteBufferULONGAsBigInt(ByteBuffer byteBuffer, int pos)
    {
        // Reads the backing array directly, shifted by arrayOffset, so the buffer must be
        // array-backed, as mxDataBuffer is since it wraps mxData; the buffer's position and limit
        // are not consulted.
        byte[] srcBytes = byteBuffer.array();
        int srcOffset = byteBuffer.arrayOffset();
        int srcPos = pos + srcOffset;
        byte[] tmpBytes;
        /// BigInteger expects big-endian bytes
        if ( byteBuffer.order() == ByteOrder.BIG_ENDIAN )
        {
            tmpBytes = 
                new byte[]{
                           srcBytes[srcPos + 0], 
                           srcBytes[srcPos + 1], 
                           srcBytes[srcPos + 2], 
                           srcBytes[srcPos + 3],
                           srcBytes[srcPos + 4], 
                           srcBytes[srcPos + 5], 
                           srcBytes[srcPos + 6], 
                           srcBytes[srcPos + 7]
                          }; 
        }
        else
        {
            // Little-endian input is reversed into the big-endian order BigInteger expects, so
            // bytes E8 03 00 00 00 00 00 00 become 00 00 00 00 00 00 03 E8, the value 1000.
            tmpBytes = 
                new byte[]{
                           srcBytes[srcPos + 7], 
                           srcBytes[srcPos + 6], 
                           srcBytes[srcPos + 5], 
                           srcBytes[srcPos + 4],
                           srcBytes[srcPos + 3], 
                           srcBytes[srcPos + 2], 
                           srcBytes[srcPos + 1], 
                           srcBytes[srcPos + 0]
                          }; 
        }
        return new BigInteger( tmpBytes );
    }
}
