package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.MessageType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;

import java.nio.ByteBuffer;

/**
 * <pre>
 * C structure:
 *         #define MAX_PROG_MSG_SIZE 4096
 *         #define MSG_DATA_SIZE (MAX_PROG_MSG_SIZE + 18 + DATALINK_EXTRA_DATA *
 * sizeof(unsigned long))
 *         typedef struct
 *         {
 *         unsigned long ProtocolID;
 *         unsigned long RxStatus;  // RxFlags
 *         unsigned long TxFlags;
 *         unsigned long Timestamp;
 *         unsigned long DataSize;
 *         unsigned long ExtraDataIndex;
 *         unsigned char Data[MSG_DATA_SIZE];
 *         } PASSTHRU_MSG;
 *
 */
public interface PassThruMsg extends Cloneable {
    /**
     * Byte capacity of the Data array: 4096 bytes of program message plus the extra room the C
     * structure reserves for its trailing data. It must stay equal to the native MSG_DATA_SIZE so
     * that raw buffers line up with the PASSTHRU_MSG layout.
     */
    int MESSAGE_DATA_SIZE = 4128;
    /**
     * Six 4-byte unsigned long header fields (ProtocolID, RxStatus, TxFlags, Timestamp, DataSize,
     * ExtraDataIndex) come before Data, so 6 * 4 = 24 and 24 + 4128 = 4152. If MESSAGE_DATA_SIZE
     * changes, this total has to change with it.
     */
    final int MESSAGE_SIZE = 4152;  // (4*6) + 4128

    /**
     * - SDK Internal and resources code - typically end users code shouldn't use
     * raw buffers like this.
     *
     * @return raw buffer of passthru message
     */
    ByteBuffer getRawMessage();

    /**
     * probably should only be used by SDK and resources code.
     *
     * @return Protocol ID or null
     */
    ProtocolID getProtocol();

    /**
     * probably should only be used by SDK and resources code.
     *
     * @return Protocol ID
     */
    int getProtocolID();

    /**
     * probably should only be used by SDK and resources code.
     */
    void setProtocol(ProtocolID protocolId);

    /**
     * - SDK Internal and resources code - typically end users code shouldn't use
     * FlagSet resources for most things.
     *
     * @return FlagSet of RxStatus or null
     */
    FlagSet<RxStatus> getRxStatus();

    /**
     * probably should only be used by SDK and resources code.
     *
     * @return RxStatus value
     */
    int getRxStatusId();

    /**
     * probably should only be used by sdk and resources code.
     */
    void setRxStatus(FlagSet<RxStatus> rxStatusFlags);

    /**
     * - SDK Internal and resources code - typically end users code shouldn't use
     * FlagSet resources for most things.
     */
    FlagSet<TxFlags> getTxFlags();

    /**
     * probably should only be used by sdk and resources code.
     */
    void setTxFlags(FlagSet<TxFlags> txFlags);

    /**
     * - SDK Internal and resources code - typically end users code shouldn't use
     * FlagSet resources for most things.
     */
    FlagSet<DoipErrFlags> getErrorFlags();

    /**
     * probably should only be used by sdk and resources code.
     */
    void setErrorFlags(FlagSet<DoipErrFlags> errFlags);

    /**
     * probably should only be used by SDK and Resources code. probably should
     * use getTimestamp from your vci
     *
     * @return long timestamp
     */
    long getTimestampLong();

    /**
     * probably should use getTimestamp from your vci
     *
     * @return a Timestamp object.
     */
    Timestamp getTimestamp();

    /**
     * Use getDataBuffer()#limit()
     *
     * @return The full size of the message data in bytes
     */
    int getDataSize();

    /**
     * probably should only be used by sdk and resources code.
     */
    void setDataSize(int dataSize);

    /**
     * probably should only be used by sdk and resources code.
     */
    void setExtraDataIndex(int index);

    /**
     * Some resources may append key information in the data of a given message.
     *
     * @return An integer to where in the buffer the message data begins.
     */
    int getExtraDataIndex();

    /**
     * @return true when this passthu message is a loopback message.
     */
    boolean isLoopbackMessage();

    /**
     * @return true when this passthu message is a start of Rx message.
     */
    boolean isStartOfMessage();

    /**
     * @return true when this is a normal message.
     */
    boolean isNormalMessage();

    /**
     * @return true when this is an error message.
     */
    boolean isErrorMessage();

    /**
     * @return true when this is an unknown or otherwise message. which could be
     *         a miss step of implementation.
     */
    boolean isOtherMessage();

    /**
     * Creates a copy of this passthru message.
     */
    Object clone();

    /**
     * View of the message payload. The getDataSize javadoc points here, so limit() of this buffer
     * plays the part of DataSize.
     */
    ByteBuffer getDataBuffer();

    /**
     * This is to be provided for backward compatability.
     *
     * @return - This should be used when interacting with resources, this isn't
     *         subclass safe to be optimal.
     */
    @Deprecated
    byte[] getData();

    /**
     * Reads a single payload byte at the given index, counted from the start of Data.
     */
    @Deprecated
    byte getData(int index);

    /**
     * Returns a new array holding length bytes of the payload, starting at offset within Data.
     */
    @Deprecated
    byte[] getData(int offset, int length);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void getData(byte[] data);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void getData(byte[] data, int offset);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void getData(byte[] data, int offset, int length);

    /**
     * Be sure to clear the buffer before using this if needed.
     */
    @Deprecated
    void getData(byte[] data, int arrayOffset, int length, int sourceOffset);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void setData(byte[] data);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void setData(byte[] data, int offset);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void setData(byte[] data, int offset, int length);

    /**
     * This is to be provided for backward compatability. TODO: write array copy
     * version of this for subclasses.
     */
    @Deprecated
    void setData(byte[] data, int arrayOffset, int length, int dataOffset);

    /**
     * Writes a single payload byte at the given position in Data. It takes no size argument, so
     * any change to DataSize has to be made separately through setDataSize.
     */
    @Deprecated
    void setData(int position, byte value);

    /**
     * Gives a readable text form of this message.
     */
    String doRender();

    /**
     * Gives a readable text form of this message, shaped by the message type of the connection it
     * belongs to.
     */
    String doRender(MessageType connectMessageType);
}
