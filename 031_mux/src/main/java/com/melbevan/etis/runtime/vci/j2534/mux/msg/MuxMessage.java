/*
 * Declares a writable pass-thru message by adding setters to PassThruMsg and TimestampUs64.
 * Protocol, receive status and transmit flags can each be set either as a raw int or as a typed
 * enum or flag set, and the payload can be set one byte at a time or copied from an array.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.msg;

import com.melbevan.etis.runtime.utils.timestamp.TimestampUs64;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * Simple wrapper interface for message buffer.
 */
public interface MuxMessage extends PassThruMsg, TimestampUs64 {

    /**
     * Redeclared here so callers can copy a message through this interface, because Object.clone
     * is otherwise protected.
     */
    Object clone();

    void setProtocolID(int protocolID);

    void setProtocol(ProtocolID protocol);

    void setRxStatusId(int rxStatusId);

    void setRxStatus(FlagSet<RxStatus> rxStatus);

    void setTxFlagsId(int flags);

    void setTxFlags(FlagSet<TxFlags> txFlags);

    void setTimestampLong(long timestamp);

    void setDataSize(int size);

    void setExtraDataIndex(int extraDataIndex);

    void setData(int i, byte b);

    void setData(byte[] bytes);

    void setData(byte[] bytes, int offset);

    void setData(byte[] bytes, int offset, int length);

    /**
     * The widest data overload, which also takes an offset for the extra data.
     */
    void setData(byte[] bytes, int offset, int length, int extraDataOffset);

    long getTimestampLong64();

    void setTimestampLong64(long timestampLong64);
}
