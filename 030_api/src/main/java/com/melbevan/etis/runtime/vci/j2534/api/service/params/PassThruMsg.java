/*
 * Models a J2534 PASSTHRU_MSG: protocol, RX status and TX flags held as FlagSets decoded from bit
 * masks, a 32-bit timestamp, data size, extra data index and payload, plus the raw message buffer.
 * Classification and rendering helpers sit beside these accessors.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.MessageType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;

import java.nio.ByteBuffer;

/**
 * <p>This interface defined methods of the 
 * PassThruMsg structure, and also including
 * some extra methods and utilities.</p>
 */
public interface PassThruMsg extends Cloneable {
	ByteBuffer getRawMessage();

	ProtocolID getProtocol();

	int getProtocolID();

	void setProtocol(ProtocolID protocol);

	/**
	 * The FlagSet holds each RxStatus whose bits are all set in the mask, and getRxStatusId
	 * returns the status as an int.
	 */
	FlagSet<RxStatus> getRxStatus();

	int getRxStatusId();

	void setRxStatus(FlagSet<RxStatus> rxStatus);

	FlagSet<TxFlags> getTxFlags();

	void setTxFlags(FlagSet<TxFlags> txFlags);

	long getTimestampLong();
	/**
	 * Timestamp holds the unsigned 32-bit microsecond counter, so intervals that span a wrap stay
	 * correct.
	 */
	Timestamp getTimestamp();

	int getDataSize();
	void setDataSize(int dataSize);

	void setExtraDataIndex(int index);
	int getExtraDataIndex();

	boolean isLoopbackMessage();
	boolean isStartOfMessage();
	boolean isNormalMessage();
	boolean isErrorMessage();
	boolean isOtherMessage();

	/**
	 * Redeclared so that callers can clone through the interface, because Object.clone is
	 * protected.
	 */
	Object clone();

	ByteBuffer getDataBuffer();

	/**
	 * Deprecated byte-array accessors that exist beside getDataBuffer.
	 */
	@Deprecated
	public byte[] getData();
	@Deprecated
	public byte getData(int index);
	@Deprecated
	public byte[] getData(int index, int length);
	@Deprecated
	public void getData(byte[] buffer);
	@Deprecated
	public void getData(byte[] buffer, int bufferOffset);
	@Deprecated
	public void getData(byte[] buffer, int bufferOffset, int length);
	@Deprecated
	public void getData(byte[] buffer, int bufferOffset, int msgOffset, int length);
	@Deprecated
	public void setData(byte[] data);
	@Deprecated
	public void setData(byte[] data, int offset);
	@Deprecated
	public void setData(byte[] data, int offset, int length);
	@Deprecated
	public void setData(byte[] data, int dataOffset, int msgOffset, int length);
	@Deprecated
	public void setData(int index, byte item);

	String doRender();
	/**
	 * MessageType chooses between TX (outgoing) and RX formatting.
	 */
	String doRender(MessageType msgType);

	/**
	 * The 24-byte gap between these sizes matches the six 32-bit fields that come before Data in
	 * the J2534 message structure.
	 */
	public static final int MESSAGE_DATA_SIZE = 4128;
	public static final int MESSAGE_SIZE = 4152;
}
