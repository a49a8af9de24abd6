package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * Creates messages and buffers suited to one channel; the no-argument createPassThruMsg leaves the
 * capacity to the implementation.
 */
public interface ObjectFactory {

    /**
     * Create a PassThruMsg.
     *
     * @return a PassThruMsg
     */
    public PassThruMsg createPassThruMsg();

    /**
     * Create a PassThruMsg for a given channel
     *
     * @param size the maximum number of bytes that this message can
     *             hold
     * @return a PassThruMsg
     */
    public PassThruMsg createPassThruMsg(int size);

    /**
     * Create a buffer of message objects.
     *
     * @param msg    the message for the buffer
     * @param length the number of messages in the resulting buffer
     * @return a buffer of messages
     */
    public Buffer<PassThruMsg> createMessageBuffer(PassThruMsg msg, int length);
}
