package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;

public class PassThruMsgImpl extends AbstractPassThruMsg
{

  /**
   * Creates a new <code>PassThruMsg</code> with no protocol, no RX status
   * flags, and no TX flags set. Timestamp will be zero, data size and extra
   * data index zero. Data will be set to zeros.
   */
  public PassThruMsgImpl()
  {
    // 4152 bytes gives a 24-byte header plus 4128 payload bytes.
    super(ByteBuffer.allocateDirect(4152));
  }

  public PassThruMsgImpl(final int maxSize)
  {
    super(ByteBuffer.allocateDirect(maxSize));
  }

  /**
   * Creates a new instance with a message.
   *
   * @param buffer
   *          The message buffer.
   */
  public PassThruMsgImpl(final ByteBuffer buffer)
  {
    super(buffer);
  }

  /**
   * Creates a new <code>PassThruMsg</code> with the specified data.
   *
   * @param p
   *          Protocol for new object.
   * @param rxStatus
   *          RX status flags.
   * @param txFlags
   *          TX flags.
   * @param timestamp
   *          Timestamp as unsigned long (0-4,294,967,295).
   * @param dataSize
   *          Number of bytes of data. May be less than length of data array.
   * @param extraDataIndex
   *          Index that separates standard data
   * @param data
   *          Array with initial contents for data.
   */
  public PassThruMsgImpl(final Protocol p, final FlagSet<RxStatus> rxStatus,
          final FlagSet<TxFlags> txFlags, final long timestamp, final int dataSize,
          final int extraDataIndex, final byte[] data)
  {
    this();
    // Initialize object
    setProtocol(p);
    setRxStatus(rxStatus);
    setTxFlags(txFlags);
    setTimestampLong(timestamp);
    // The size is written before the data, because setData can only write within the data size.
    setDataSize(dataSize);
    setExtraDataIndex(extraDataIndex);
    setData(data);
  }

  /**
   * Creates a new instance of this object.
   *
   * @param copyFrom
   *          The object to copy from.
   */
  public PassThruMsgImpl(final PassThruMsg copyFrom)
  {
    this();
    // Copies from the source's current raw position, as many bytes as remain in it; the source
    // must not be larger than 4152 bytes.
    this.message.put(copyFrom.getRawMessage());
  }

  @Override
  public Object clone()
  {
    PassThruMsgImpl pm = new PassThruMsgImpl(Math.max(4152, this.message.capacity()));
    // Rewinding moves this message's position to 0 so the whole buffer up to its limit is copied;
    // afterwards the position sits at that limit.
    this.message.rewind();
    // The copy lands in a fresh buffer at least as large as this one, so the whole source fits.
    pm.message.put(this.message);
    return pm;
  }

  /**
   * Returns null for null input, the same object when it is already this type, and otherwise a
   * copy.
   */
  public static PassThruMsgImpl toNative(PassThruMsg msg)
  {
    PassThruMsgImpl ntv;
    if (msg == null)
    {
      ntv = null;
    }
    else if (msg instanceof PassThruMsgImpl)
    {
      ntv = (PassThruMsgImpl) msg;
    }
    else
    {
      ntv = new PassThruMsgImpl(msg);
    }
    return ntv;
  }

}
