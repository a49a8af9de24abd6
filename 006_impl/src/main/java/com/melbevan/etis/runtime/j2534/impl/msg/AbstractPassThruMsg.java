package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.MessageType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.Timestamp;
import com.melbevan.etis.runtime.vci.j2534.api.util.SecurityMessageUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Generic implementation of PassThruMsg that wraps a DirectBuffer and accesses data fields.
 *
 */
public abstract class AbstractPassThruMsg implements PassThruMsg {

    // Used to manually set the message type (Rx or Tx) for rendering purposes
    private MessageType messageType = null;

    /**
     * Holds a duplicate of the caller's buffer: position, limit and byte order are independent,
     * but the bytes are shared, so setters write through to the original storage.
     */
    protected ByteBuffer message;

    /*Offsets for data members*/
    public static final int PROTOCOL_INDEX = 0;
    /**
     * Each header field is a 4-byte int. The data starts after six of them, at 6 * 4 = 24.
     */
    public static final int RXSTATUS_INDEX = 4;
    public static final int TXFLAGS_INDEX = 8;
    public static final int TIMESTAMP_INDEX = 12;
    public static final int DATASIZE_INDEX = 16;
    public static final int EDI_INDEX = 20;
    public static final int DATA_INDEX = 24;
    /**
     * Groups the timestamp into thousands, e.g. 1234567 renders as 0,001,234,567.
     */
    private static NumberFormat timeFormat = new DecimalFormat("0,000,000,000");


    public AbstractPassThruMsg(ByteBuffer buffer) {
        assert null != buffer;
        // All fields are read with absolute indices from 0, so the buffer's index 0 must be the
        // start of the message header.
        message = buffer.duplicate();
        // The header ints are read little-endian. This is set on the duplicate only and does not
        // change the caller's buffer order.
        message.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * @see PassThruMsg#getProtocolID()
     */
    public int getProtocolID() {
        return message.getInt(PROTOCOL_INDEX);
    }

    /**
     * @see PassThruMsg#setProtocolID(int)
     */
    public void setProtocolID(int value) {
        message.putInt(PROTOCOL_INDEX, value);
    }

    /**
     * @see PassThruMsg#getProtocol()
     */
    @Override
    public Protocol getProtocol() {
        return Protocol.valueOf(getProtocolID());
    }

    /**
     * @see PassThruMsg#setProtocol(ProtocolID)
     */
    public void setProtocol(ProtocolID protocol) {
        setProtocolID(protocol.getIdentifier());
    }

    /**
     * @see PassThruMsg#getRxStatusId()
     */
    public int getRxStatusId() {
        return message.getInt(RXSTATUS_INDEX);
    }

    /**
     * @see PassThruMsg#setRxStatusId(int)
     */
    public void setRxStatusId(int value) {
        message.putInt(RXSTATUS_INDEX, value);
    }

    /**
     * @see PassThruMsg#getRxStatus()
     */
    public FlagSet<RxStatus> getRxStatus() {
        return new FlagSet<RxStatus>(getRxStatusId(), RxStatus.values());
    }

    /**
     * @see PassThruMsg#setRxStatus(FlagSet)
     */
    public void setRxStatus(FlagSet<RxStatus> status) {
        setRxStatusId((int)status.getFlagValue());
    }

    /**
     * @see PassThruMsg#isLoopbackMessage()
     */
    public boolean isLoopbackMessage() {
        // Only the low five RxStatus bits decide the kind. 0x01 is loopback, 0x02 start of
        // message, 0x00 normal and 0x10 error; higher bits are ignored.
        return (0x1f & getRxStatusId()) == 0x01;
    }

    /**
     * @see PassThruMsg#isStartOfMessage()
     */
    public boolean isStartOfMessage() {
        return (0x1f & getRxStatusId()) == 0x02;
    }

    /**
     * @see PassThruMsg#isNormalMessage()
     */
    public boolean isNormalMessage() {
        return (0x1f & getRxStatusId()) == 0x00;
    }

    /**
     * @see PassThruMsg#isErrorMessage()
     */
    public boolean isErrorMessage() {
        return (0x1f & getRxStatusId()) == 0x10;
    }

    /**
     * @see PassThruMsg#isOtherMessage()
     */
    public boolean isOtherMessage() {
        // True for any low-five-bit value other than the four above, e.g. 0x04 or 0x11.
        return !isLoopbackMessage() && !isStartOfMessage() && !isNormalMessage() && !isErrorMessage();
    }

    /**
     * @see PassThruMsg#getTxFlagsId()
     */
    public int getTxFlagsId() {
        return message.getInt(TXFLAGS_INDEX);
    }

    /**
     * @see PassThruMsg#setTxFlagsId(int)
     */
    public void setTxFlagsId(int value) {
        message.putInt(TXFLAGS_INDEX, value);
    }

    /**
     * @see PassThruMsg#getTxFlags()
     */
    public FlagSet<TxFlags> getTxFlags() {
        return new FlagSet<TxFlags>(getTxFlagsId(), TxFlags.values());
    }

    /**
     * @see PassThruMsg#setTxFlags(FlagSet)
     */
    public void setTxFlags(FlagSet<TxFlags> value) {
        setTxFlagsId((int)value.getFlagValue());
    }

    /**
     * @see PassThruMsg#getTimestampLong()
     */
    public long getTimestampLong() {
        // The stored int is treated as unsigned, so a raw value of -1 becomes 4294967295 instead
        // of a negative time.
        return (long)message.getInt(TIMESTAMP_INDEX) & 0x0FFFFFFFFl;
    }

    /**
     * @see PassThruMsg#setTimestampLong(long)
     */
    public void setTimestampLong(long value) {
        // Only the low 32 bits are kept. Values above 0xFFFFFFFF wrap.
        message.putInt(TIMESTAMP_INDEX, (int)value);
    }

    /**
     * @see PassThruMsg#getTimestamp()
     */
    public Timestamp getTimestamp() {
        // Passes the raw signed int, unlike getTimestampLong, which widens it to unsigned.
        return new Timestamp(this.message.getInt(TIMESTAMP_INDEX));
    }

    /**
     * @see PassThruMsg#getDataSize()
     */
    @Override
    public int getDataSize() {
        return this.message.getInt(DATASIZE_INDEX);
    }

    /**
     * @see PassThruMsg#setDataSize(int)
     */
    public void setDataSize(int value) {
        this.message.putInt(DATASIZE_INDEX, value);
    }

    /**
     * @see PassThruMsg#getExtraDataIndex()
     */
    public int getExtraDataIndex() {
        return this.message.getInt(EDI_INDEX);
    }

    /**
     * @see PassThruMsg#setExtraDataIndex(int)
     */
    public void setExtraDataIndex(int value) {
        this.message.putInt(EDI_INDEX, value);
    }

    /**
     * Returns the current position of the internal buffer, sets the position to DATA_INDEX, slices the buffer,
     * sets the limit of the new buffer to DataSize and then sets the position back to what it was previously.
     * This buffer will be clean, with a position of 0 and a limit of DataSize.
     *
     * @return The data buffer
     */
    public synchronized ByteBuffer getDataBuffer() {
        // Synchronized because it temporarily moves the shared position to slice from DATA_INDEX
        // and then restores it. Concurrent callers would otherwise slice from the wrong place.
        int oldPosition = this.message.position();
        this.message.position(DATA_INDEX);
        ByteBuffer data = this.message.slice();
        int dataSize = this.getDataSize();
        // With a DataSize of zero or less, the slice keeps its full length up to the buffer's
        // limit, so getData then returns every trailing byte, not an empty array.
        if(dataSize > 0) {
            data.limit(dataSize);
        }
        this.message.position(oldPosition);
        return data;
    }

    /**
     * @see PassThruMsg#getRawMessage()
     */
    @Override
    public ByteBuffer getRawMessage() {
        return message.duplicate();
    }

    /**
     * @see PassThruMsg#getData()
     */
    public byte[] getData() {
        ByteBuffer data = getDataBuffer();
        byte[] tmp = new byte[data.remaining()];
        data.get(tmp);
        return tmp;
    }

    /**
     * @see PassThruMsg#getData(int)
     */
    public byte getData(int index) {
        // Copies the whole data region on every call just to read one byte.
        return getData()[index];
    }

    /**
     * @see PassThruMsg#getData(int, int)
     */
    public byte[] getData(int start, int length) {

        byte[] tmp = new byte[length];
        getData(tmp, 0, start, length);
        return tmp;
    }

    /**
     * @see PassThruMsg#getData(byte[])
     */
    public void getData(byte[] dst) {
        getData(dst, 0, 0, dst.length);
    }

    /**
     * @see PassThruMsg#getData(byte[], int)
     */
    public void getData(byte[] dst, int length) {
        getData(dst, 0, 0, length);
    }

    /**
     * @see PassThruMsg#getData(byte[], int, int)
     */
    public void getData(byte[] dst, int srcPosition, int length) {
        getData(dst, 0, srcPosition, length);
    }

    /**
     * @see PassThruMsg#getData(byte[], int, int, int)
     */
    public void getData(byte[] dst, int dstPostion, int srcPosition, int length) {
        // Bounds come from System.arraycopy: a source range beyond the data region throws
        // IndexOutOfBoundsException.
        System.arraycopy(getData(), srcPosition, dst, dstPostion, length);
    }

    /**
     * @see PassThruMsg#setData(int, byte)
     */
    public void setData(int index, byte value) {
        // Writes go through the slice into the shared message bytes. The index is bounded by
        // DataSize, not by the allocated buffer.
        ByteBuffer data = getDataBuffer();
        data.put(index, value);
    }

    /**
     * @see PassThruMsg#setData(byte[])
     */
    public void setData(byte[] value) {
        setData(value, 0, 0, value.length);
    }

    /**
     * @see PassThruMsg#setData(byte[], int)
     */
    public void setData(byte[] data, int length) {
        setData(data, 0, 0, length);
    }

    /**
     * @see PassThruMsg#setData(byte[], int, int)
     */
    public void setData(byte[] data, int srcPos, int length) {
        setData(data, srcPos, 0, length);
    }

    /**
     * @see PassThruMsg#setData(byte[], int, int, int)
     */
    public void setData(byte[] dataSrc, int srcPos, int dstPos, int length) {
        ByteBuffer data = getDataBuffer();
        //Preserve position at time of call
        data.mark();

        //Start at specified position
        data.position(dstPos);
        // Fails with BufferOverflowException if dstPos + length exceeds the data slice limit,
        // which is DataSize when positive. DataSize itself is not updated.
        data.put(dataSrc, srcPos, length);

        //Set position back to marked position
        data.reset();
    }

    /**
     * @see PassThruMsg#clone()
     */
    @Override
    public abstract Object clone();

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Protocol=").append(getProtocol()).append(',');
        sb.append("RxStatus=").append(getRxStatus()).append('(').append(getRxStatusId()).append(')').append(',');
        sb.append("TxFlags=").append(getTxFlags()).append('(').append(getTxFlagsId()).append(')').append(',');
        sb.append("Timestamp=").append(getTimestamp()).append(',');
        sb.append("DataSize=").append(getDataSize()).append(',');
        sb.append("ExtraDataIndex=").append(getExtraDataIndex()).append(',');

        sb.append("Data=[hex:");
        // if no security pin redaction required
        if(!SecurityMessageUtil.isSecurityMessage(this)){
            sb.append(getMessageString() );
        } else {
            sb.append(getSecurityMessageString());
        }

        return sb.toString();
    }

    /**
     * Render a nicely formatted message string for this message
     * @return formatted message string
     */
    public String doRender() {
        StringBuilder sb = new StringBuilder();

        // Protocol
        sb.append(getProtocol());

        FlagSet<RxStatus> rxStatus = getRxStatus();
        // Shows TX when the message's own RxStatus has TX_MSG_TYPE or when the caller set
        // MessageType.TxMessage; otherwise RX.
        if (!rxStatus.contains(RxStatus.TX_MSG_TYPE) && (messageType == null || messageType != MessageType.TxMessage)) {
            sb.append(" RX <- ");
        } else {
            sb.append(" TX -> ");
        }

        long tStamp = getTimestampLong();
        sb.append(timeFormat.format(tStamp));
        sb.append(" - [");

        sb.append(getMessageString());

        return sb.toString();
    }

    private StringBuilder getMessageString() {
        StringBuilder sb = new StringBuilder();
        ByteBuffer data = getDataBuffer();
        // Iterates DataSize bytes with relative gets on a fresh slice. If DataSize is larger than
        // the slice, this throws BufferUnderflowException. Each byte renders as two uppercase hex
        // digits, e.g. 0x0A is shown as 0A.
        for (int i=0, value, dataLength=getDataSize(); i < dataLength; i++) {
            value = 0x00FF & data.get();
            if (value < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(value).toUpperCase());
            if (i < (dataLength-1)) {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb;
    }

    private StringBuilder getSecurityMessageString() {
        Integer startIndex = SecurityMessageUtil.getStartIndexForRedaction(this);
        StringBuilder sb = new StringBuilder();
        ByteBuffer data = getDataBuffer();
        for (int i=0, value, dataLength=getDataSize(); i < dataLength; i++) {
            // Redacted positions do not read from the buffer, and every ** has a trailing comma,
            // even the last one before ].
            if(i >= startIndex.intValue()){
                sb.append("**,");
            } else  {
                value = 0x00FF & data.get();
                if (value < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value).toUpperCase());
                if (i < (dataLength-1)) {
                    sb.append(',');
                }
            }
        }
        sb.append(']');
        return sb;
    }

    /**
     * Render a nicely formatted message string for this message.  Provides the ability to include the channel's message type.  A value
     * of MessageType.RxMessage will indicate a RX message, and MessageType.TxMessage will indicate a TX message for rendering
     * purposes only.
     * @param messageType The message type for rendering (RX versus TX)
     * @return formatted message string
     */
    public String doRender(MessageType messageType) {
        // The type is stored on the message and persists, affecting later doRender() calls too.
        setMessageType(messageType);
        return doRender();
    }

    /**
     * Used to set the message type for rendering purposes.
     * @param messageType The type of message (MessageType.RxMessage or MessageType.TxMessage)
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
