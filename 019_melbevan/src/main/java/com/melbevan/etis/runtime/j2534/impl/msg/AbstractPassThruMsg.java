package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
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
 * Wraps a little-endian buffer laid out as six 4-byte header fields (offsets 0 to 20) followed by
 * the payload at offset 24; every accessor reads or writes by absolute index, so the buffer
 * position is left alone except inside getDataBuffer.
 */
public abstract class AbstractPassThruMsg implements PassThruMsg
{
  private MessageType messageType = null;

  /**
   * Protocol offset.
   */
  public static final int PROTOCOL_INDEX = 0;

  /**
   * RxStatus offset.
   */
  public static final int RXSTATUS_INDEX = 4;

  /**
   * TxFlags offset.
   */
  public static final int TXFLAGS_INDEX = 8;

  /**
   * Timestamp offset.
   */
  public static final int TIMESTAMP_INDEX = 12;

  /**
   * Data size offset.
   */
  public static final int DATASIZE_INDEX = 16;

  /**
   * Extra data index offset.
   */
  public static final int EDI_INDEX = 20;

  /**
   * Data start offset.
   */
  public static final int DATA_INDEX = 24;

  /**
   * Groups digits in threes, with at least ten digits shown, e.g. 1234 renders as 0,000,001,234.
   */
  private static final NumberFormat timeFormat = new DecimalFormat("0,000,000,000");

  /**
   * Ethernet NDIS payloads longer than this many bytes are cut off in the rendered text.
   */
  private static final int MAX_SIZE_TO_LOG = 100;

  /**
   * The message.
   */
  protected ByteBuffer message;

  /**
   * Creates a new instance of this object.
   *
   * @param buffer
   *          The <code>ByteBuffer</code> that holds the message data.
   */
  public AbstractPassThruMsg(final ByteBuffer buffer)
  {
    assert null != buffer;
    // The duplicate shares content with the caller's buffer, so writes through this message are
    // visible to the caller, but position, limit and byte order stay separate.
    this.message = buffer.duplicate();
    // Header fields are read and written little-endian, whatever order the caller's buffer had.
    this.message.order(ByteOrder.LITTLE_ENDIAN);
  }

  public int getProtocolID()
  {
    return this.message.getInt(AbstractPassThruMsg.PROTOCOL_INDEX);
  }

  public void setProtocolID(final int id)
  {
    this.message.putInt(AbstractPassThruMsg.PROTOCOL_INDEX, id);
  }

  @Override
  public Protocol getProtocol()
  {
    return Protocol.valueOf(getProtocolID());
  }

  public void setProtocol(final ProtocolID protocol)
  {
    setProtocolID(protocol.getIdentifier());
  }

  public int getRxStatusId()
  {
    return this.message.getInt(AbstractPassThruMsg.RXSTATUS_INDEX);
  }

  public void setRxStatusId(final int status)
  {
    this.message.putInt(AbstractPassThruMsg.RXSTATUS_INDEX, status);
  }

  public FlagSet<RxStatus> getRxStatus()
  {
    return new FlagSet<>(getRxStatusId(), RxStatus.values());
  }

  public void setRxStatus(final FlagSet<RxStatus> status)
  {
    setRxStatusId((int) status.getFlagValue());
  }

  public void setErrorFlags(FlagSet<DoipErrFlags> flags)
  {
    setRxStatusId((int) flags.getFlagValue());
  }

  public FlagSet<DoipErrFlags> getErrorFlags()
  {
    return new FlagSet<>(getRxStatusId(), DoipErrFlags.values());
  }

  public boolean isLoopbackMessage()
  {
    // The low five bits of the RX status hold a single value, not separate flags: 1 is loopback, 2
    // start of message, 0 normal, 16 error, and anything else counts as other.
    return (1 == (getRxStatusId() & 0x1F));
  }

  public boolean isStartOfMessage()
  {
    return (2 == (getRxStatusId() & 0x1F));
  }

  public boolean isNormalMessage()
  {
    return (0 == (getRxStatusId() & 0x1F));
  }

  public boolean isErrorMessage()
  {
    return (16 == (getRxStatusId() & 0x1F));
  }

  public boolean isOtherMessage()
  {
    return !(isLoopbackMessage() || isStartOfMessage() || isNormalMessage() || isErrorMessage());
  }

  public int getTxFlagsId()
  {
    return this.message.getInt(AbstractPassThruMsg.TXFLAGS_INDEX);
  }

  public void setTxFlagsId(final int flags)
  {
    this.message.putInt(AbstractPassThruMsg.TXFLAGS_INDEX, flags);
  }

  public FlagSet<TxFlags> getTxFlags()
  {
    return new FlagSet<>(getTxFlagsId(), TxFlags.values());
  }

  public void setTxFlags(final FlagSet<TxFlags> flags)
  {
    setTxFlagsId((int) flags.getFlagValue());
  }

  public long getTimestampLong()
  {
    // Masking widens the signed 32-bit field to an unsigned value, so 0xFFFFFFFF reads as
    // 4294967295 rather than -1.
    return this.message.getInt(AbstractPassThruMsg.TIMESTAMP_INDEX) & 0x0FFFFFFFFl;
  }

  public void setTimestampLong(final long timestamp)
  {
    // Only the low 32 bits are stored; larger values wrap.
    this.message.putInt(AbstractPassThruMsg.TIMESTAMP_INDEX, (int) timestamp);
  }

  public Timestamp getTimestamp()
  {
    return new Timestamp(this.message.getInt(AbstractPassThruMsg.TIMESTAMP_INDEX));
  }

  @Override
  public int getDataSize()
  {
    return this.message.getInt(AbstractPassThruMsg.DATASIZE_INDEX);
  }

  public void setDataSize(final int dataSize)
  {
    this.message.putInt(AbstractPassThruMsg.DATASIZE_INDEX, dataSize);
  }

  public int getExtraDataIndex()
  {
    return this.message.getInt(AbstractPassThruMsg.EDI_INDEX);
  }

  public void setExtraDataIndex(final int index)
  {
    this.message.putInt(AbstractPassThruMsg.EDI_INDEX, index);
  }

  /**
   * Synchronized because the shared message position is moved and then restored; the slice that is
   * returned has its own independent position.
   */
  public synchronized ByteBuffer getDataBuffer()
  {
    int oldPosition = this.message.position();
    this.message.position(AbstractPassThruMsg.DATA_INDEX);
    final ByteBuffer data = this.message.slice();
    final int dataSize = getDataSize();
    // A size of zero or less leaves the slice running to the end of the buffer, so getData then
    // returns the whole payload area instead of an empty array.
    if (dataSize > 0)
    {
      // Limit the return buffer to the data size.
      data.limit(dataSize);
    }
    this.message.position(oldPosition);
    return data;
  }

  @Override
  public ByteBuffer getRawMessage()
  {
    return this.message.duplicate();
  }

  /**
   * Gets a byte array of the data.
   *
   * @return The data.
   */
  public byte[] getData()
  {
    final ByteBuffer data = getDataBuffer();
    final byte[] tmp = new byte[data.remaining()];
    data.get(tmp);
    return tmp;
  }

  /**
   * Gets the specified byte of data.
   *
   * @param index
   *          The data index.
   *
   * @return The byte value.
   */
  public byte getData(final int index)
  {
    // Copies the whole payload on every call just to read one byte.
    return getData()[index];
  }

  /**
   * Gets a byte array of data.
   *
   * @param start
   *          The start index.
   * @param length
   *          The number of bytes to get.
   *
   * @return The data.
   */
  public byte[] getData(final int start, final int length)
  {
    final byte[] tmp = new byte[length];
    getData(tmp, 0, start, length);
    return tmp;
  }

  /**
   * Gets a byte array of data.
   *
   * @param dst
   *          The destination array.
   */
  public void getData(final byte[] dst)
  {
    getData(dst, 0, 0, dst.length);
  }

  /**
   * Gets a byte array of data.
   *
   * @param dst
   *          The destination array.
   * @param length
   *          Number of bytes to get.
   */
  public void getData(final byte[] dst, final int length)
  {
    getData(dst, 0, 0, length);
  }

  /**
   * Gets a byte array of data.
   *
   * @param dst
   *          The destination array.
   * @param srcPosition
   *          The start of the data in the source.
   * @param length
   *          The number of bytes to copy.
   */
  public void getData(final byte[] dst, final int srcPosition, final int length)
  {
    getData(dst, 0, srcPosition, length);
  }

  /**
   * Gets a byte array of data.
   *
   * @param dst
   *          The destination array.
   * @param dstPostion
   *          The start of the data in the destination.
   * @param srcPosition
   *          The start of the data in the source.
   * @param length
   *          The number of bytes to copy.
   */
  public void getData(final byte[] dst, final int dstPostion, final int srcPosition, final int length)
  {
    // Goes through a full payload copy, so srcPosition plus length must fit within getDataSize
    // bytes (or the whole payload area when the size is not positive).
    System.arraycopy(getData(), srcPosition, dst, dstPostion, length);
  }

  /**
   * Sets the data at the specified position.
   *
   * @param index
   *          The index to put the byte at.
   *
   * @param value
   *          The byte value to set at the location.
   */
  public void setData(final int index, final byte value)
  {
    final ByteBuffer data = getDataBuffer();
    // Writes are bounded by the data size; setting the size first widens the writable range.
    data.put(index, value);
  }

  /**
   * Sets the specified data.
   *
   * @param value
   *          The data value.
   */
  public void setData(final byte[] value)
  {
    setData(value, 0, 0, value.length);
  }

  /**
   * Sets the specified data.
   *
   * @param data
   *          The data value.
   * @param length
   *          The number of bytes to copy from data.
   */
  public void setData(final byte[] data, final int length)
  {
    setData(data, 0, 0, length);
  }

  /**
   * Sets the specified data.
   *
   * @param data
   *          The data value.
   * @param srcPos
   *          The source position to copy from.
   * @param length
   *          The number of bytes to copy from data.
   */
  public void setData(final byte[] data, final int srcPos, final int length)
  {
    setData(data, srcPos, 0, length);
  }

  /**
   * Sets the specified data.
   *
   * @param dataSrc
   *          The data source array.
   * @param srcPos
   *          The source position to start copying from.
   * @param dstPos
   *          The destination position to start copying to.
   * @param length
   *          The number of bytes to copy from data.
   */
  public void setData(final byte[] dataSrc, final int srcPos, final int dstPos, final int length)
  {
    // Writes through the shared backing store. Bytes past the data size cannot be written while
    // the size is positive, so setDataSize must come first.
    final ByteBuffer data = getDataBuffer();
    data.mark();
    data.position(dstPos);
    data.put(dataSrc, srcPos, length);
    // Resetting to the mark restores only the slice's position, and the slice is discarded
    // afterwards anyway.
    data.reset();
  }

  @Override
  public abstract Object clone();

  @Override
  public String toString()
  {
    // A zero-capacity buffer has no header to read, so it renders as an empty string.
    if (0 != this.message.capacity())
    {
      final StringBuilder sb = new StringBuilder();
      final Protocol protocol = getProtocol();
      sb.append("Protocol=").append(protocol).append(',');
      sb.append("RxStatus=").append(getRxStatus()).append('(').append(getRxStatusId()).append(')').append(',');
      sb.append("TxFlags=").append(getTxFlags()).append('(').append(getTxFlagsId()).append(')').append(',');
      sb.append("Timestamp=").append(getTimestamp()).append(',');
      sb.append("DataSize=").append(getDataSize()).append(',');
      sb.append("ExtraDataIndex=").append(getExtraDataIndex()).append(',');
      sb.append("Data=[hex:");
      // Security messages are logged with the bytes from the redaction start index onward shown as
      // **.
      if (SecurityMessageUtil.isSecurityMessage(this))
      {
        sb.append(getSecurityMessageString());
      }
      else
      {
        sb.append(getMessageString(protocol));
      }
      return sb.toString();
    }
    else
    {
      return "";
    }
  }

  public String doRender()
  {
    final StringBuilder sb = new StringBuilder();

    final Protocol protocol = this.getProtocol();
    sb.append(protocol);

    final FlagSet<RxStatus> rxStatus = this.getRxStatus();

    int length = 4;
    if (protocol != null)
    {
      length = protocol.toString().length();
    }

    // Pads shorter protocol names to line up with the CAN label width; if the name is longer,
    // padding is negative and no spaces are added.
    final int padding = Protocol.CAN.getProtocolLength() - length;
    // Shown as TX if the RX status marks a transmitted message or the caller set the message type
    // to TxMessage.
    if (rxStatus.contains(RxStatus.TX_MSG_TYPE) || ((this.messageType != null) && (this.messageType == MessageType.TxMessage)))
    {
      sb.append(" TX");

      for (int i = 0; i < padding; i++)
      {
        sb.append(" ");
      }

      sb.append("-> ");
    }
    else
    {
      sb.append(" RX");

      for (int i = 0; i < padding; i++)
      {
        sb.append(" ");
      }

      sb.append("<- ");
    }

    final long tStamp = this.getTimestampLong();
    sb.append(timeFormat.format(tStamp));

    sb.append(" - [");
    sb.append(getMessageString(protocol));

    return sb.toString();
  }

  private StringBuilder getMessageString(Protocol protocol)
  {
    StringBuilder sb = new StringBuilder();
    final ByteBuffer data = getDataBuffer();
    final int dataSize = getDataSize();
    final int truncatedDataSize;
    if (protocol == Protocol.ETHERNET_NDIS)
    {
      truncatedDataSize = Math.min(dataSize, MAX_SIZE_TO_LOG);
    }
    else
    {
      truncatedDataSize = dataSize;
    }
    for (int i = 0; i < truncatedDataSize; i++)
    {
      // Reads sequentially from the fresh slice, so bytes come out starting at payload offset 0.
      final int value = data.get() & 0x0FF;
      if (value < 16)
      {
        sb.append('0');
      }
      sb.append(Integer.toHexString(value).toUpperCase());
      if (i < (truncatedDataSize - 1))
      {
        sb.append(',');
      }
    }
    if (protocol == Protocol.ETHERNET_NDIS
            && dataSize > MAX_SIZE_TO_LOG) {
      // For example, a 150-byte NDIS payload prints 100 bytes followed by "... + 50 bytes".
      sb.append("... + ").append(dataSize - MAX_SIZE_TO_LOG).append(" bytes");
    }
    sb.append(']');

    return sb;
  }

  private StringBuilder getSecurityMessageString()
  {
    Integer startIndex = SecurityMessageUtil.getStartIndexForRedaction(this);
    StringBuilder sb = new StringBuilder();
    final ByteBuffer data = getDataBuffer();
    final int dataLength = getDataSize();
    for (int i = 0; i < dataLength; i++)
    {
      // Redacted positions do not call data.get(), so later indices do not read further into the
      // buffer; every redacted entry ends with a comma, including the last one.
      if (i >= startIndex)
      {
        sb.append("**,");
        continue;
      }
      final int value = data.get() & 0x0FF;
      if (value < 16)
      {
        sb.append('0');
      }
      sb.append(Integer.toHexString(value).toUpperCase());
      if (i < (dataLength - 1))
      {
        sb.append(',');
      }
    }
    sb.append(']');
    return sb;
  }

  public String doRender(final MessageType messageType)
  {
    this.setMessageType(messageType);

    return this.doRender();
  }

  public void setMessageType(final MessageType messageType)
  {
    this.messageType = messageType;
  }

}
