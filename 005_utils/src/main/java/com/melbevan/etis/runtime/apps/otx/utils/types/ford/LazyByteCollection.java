/*
 * Presents a region of a file as a byte collection without loading the whole region. Reads go
 * through the stream's FileChannel into one reusable buffer, which caches a single window of the
 * file. getArray turns a region-relative index into a file offset and reloads the window only when
 * the request falls outside it. It then copies the requested bytes out.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LazyByteCollection extends ByteCollection {

  private static final long serialVersionUID = 1L;

  private final static Logger LOG = LoggerFactory.getLogger(LazyByteCollection.class);

  private final long startPosition;
  private final long dataLength;
  private final FileChannel channel;

  private ByteBuffer buffer;  // Only one buffer
  /**
   * Static, so the first instance sets the size for all later ones. The size is the
   * vbf.flash.buffer system property if set, but never less than 102400 bytes.
   */
  private static int bufferSize;

  /**
   * Long.MAX_VALUE marks an empty window, so the first request always reads from the file.
   */
  private long bufferStartIndex = Long.MAX_VALUE;

  public LazyByteCollection(final long startPosition, final long dataLength, final FileInputStream inputStream) {
    this.startPosition = startPosition;
    this.dataLength = dataLength;

    channel = inputStream.getChannel();

    buffer = ByteBuffer.allocate(getBufferSize());
  }

  private int getBufferSize() {
    if (bufferSize == 0) {
      final String bufferSizeAsString = System.getProperty("vbf.flash.buffer");
      if (bufferSizeAsString != null) {
        bufferSize = Integer.parseInt(bufferSizeAsString);
      }
      bufferSize = Math.max(100 * 1024, bufferSize);
    }

    return bufferSize;
  }

  @Override
  public byte[] getArray(final int index, final int length) {
    if (length > buffer.capacity()) {
      LOG.warn("Buffer too small. Changing size from {} to {}.", buffer.capacity(), length);
      buffer = ByteBuffer.allocate(length);
      bufferStartIndex = Long.MAX_VALUE;
    }

    try {
      final long startIndex = startPosition + index;
      // Example with a 102400-byte buffer and startPosition 1000: index 0 loads the window from
      // file byte 1000. A later request at index 200 with length 50 covers bytes 1200 to 1250,
      // which lie inside 1000 to 103400, so it is copied from buffer position 200 without reading
      // the file again.
      if (startIndex < bufferStartIndex || startIndex + length > bufferStartIndex + buffer.capacity()) {
        bufferStartIndex = startIndex;
        buffer.rewind();
        channel.position(startIndex);
        channel.read(buffer);
        buffer.rewind();
      }

      final byte[] result = new byte[length];
      buffer.position((int) (startIndex - bufferStartIndex));
      buffer.get(result);

      return result;
    } catch (final IOException e) {
      throw new FdrsRuntimeException(e);
    }
  }

  public DataLength getDataLength() {
    return new DataLength((int) dataLength, LengthUnit.BYTE);
  }

  public int getDataLengthInBytes() {
    return (int) dataLength;
  }
}
