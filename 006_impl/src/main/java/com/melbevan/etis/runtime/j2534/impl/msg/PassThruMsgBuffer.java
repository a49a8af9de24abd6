/*
 * Stores PassThru messages in fixed-size slots laid end to end in one direct little-endian
 * ByteBuffer. Position, limit and mark are counted in messages and follow the java.nio.Buffer
 * rules, and position(int) keeps the backing byte position at position*messageSize. Relative get
 * and the absolute get(int) return a PassThruMsgImpl over a slice of a slot, which shares the
 * slot's bytes. Relative put copies a message's raw bytes at the current byte position, while the
 * absolute put(int) saves and restores that byte position. Each constructor calls initialise
 * exactly once to size the storage.
 */
package com.melbevan.etis.runtime.j2534.impl.msg;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.InvalidMarkException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PassThruMsgBuffer implements com.melbevan.etis.runtime.utils.io.Buffer<PassThruMsg> {

    private static final Logger LOG = LoggerFactory.getLogger(PassThruMsgBuffer.class);

    /**
     * Holds capacity*messageSize bytes, and its byte position is where the next relative put
     * writes.
     */
    private ByteBuffer directBuffer = null;

    /**
     * Bytes per slot, kept by initialise between DATA_INDEX (24) and PassThruMsg.MESSAGE_SIZE.
     */
    private final int messageSize;
    private int position = 0;
    /**
     * -1 means no mark is set, and reset() then throws InvalidMarkException.
     */
    private int mark = -1;
    private int limit = 0;

    /**
     * Every slot is filled with a copy of the template, so capacity 4 gives four identical
     * messages with position 0 and limit 4.
     */
    public PassThruMsgBuffer(PassThruMsg template, int capacity, int messageSize) {
        this.messageSize = messageSize;
        this.initialise(capacity);

        if(template == null) {
            throw new NullPointerException("Template message cannot be null");
        }

        for(int i=0; i<capacity; i++) {
            put(i, template);
        }
    }

    public PassThruMsgBuffer(PassThruMsg template, int capacity) {
        this(template, capacity, PassThruMsg.MESSAGE_SIZE);
    }

    /**
     * Capacity equals the number of templates given, so calling this with no templates yields an
     * empty buffer.
     */
    public PassThruMsgBuffer(int messageSize, PassThruMsg... template) {
        this.messageSize = messageSize;
        this.initialise(template.length);
        for(int i=0; i<template.length; i++) {
            put(i, template[i]);
        }
    }

    public PassThruMsgBuffer(int capacity, int messageSize) {
        this.messageSize = messageSize;
        this.initialise(capacity);
    }

    /**
     * Copies all remaining bytes of data and advances data's position to its limit. For example,
     * 48 remaining bytes with size 24 give 2 slots, while 50 bytes are rejected.
     */
    public PassThruMsgBuffer(ByteBuffer data, int size) {
        this.messageSize = size;

        if((data.remaining() % messageSize) != 0) {
            throw new IllegalArgumentException("Buffer does not have a whole number of messages remaining");
        }

        int capacity = data.remaining()/messageSize;

        this.initialise(capacity);
        directBuffer.put(data);
        // The copy left the byte position at the end, so rewinding puts the next relative put back
        // at slot 0.
        directBuffer.rewind();
    }

    public PassThruMsgBuffer(ByteBuffer data) {
        this(data, PassThruMsg.MESSAGE_SIZE);
    }

    /**
     * Validates messageSize before allocating, and leaves position 0, limit equal to capacity and
     * no mark.
     */
    private void initialise(int capacity) {
        if(directBuffer != null) {
            throw new IllegalStateException("Buffer already initialised");
        }

        if(this.messageSize > PassThruMsg.MESSAGE_SIZE) {
            throw new IllegalArgumentException("Buffer message size is greater than the maximum permitter by the API!");
        }

        if(this.messageSize < AbstractPassThruMsg.DATA_INDEX) {
            throw new IllegalArgumentException("Buffer message size is less than the minimum allowed by this implementation " +
                    "(PassThruMsg Data with size < 0)!");
        }

        directBuffer = ByteBuffer.allocateDirect(capacity*this.messageSize);
        directBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.limit = capacity;
    }

    public int capacity() {
        return directBuffer.capacity()/this.messageSize;
    }

    public int position() {
        return this.position;
    }

    /**
     * Accepts 0 to limit inclusive. With messageSize 100, position 3 moves the backing byte
     * position to 300.
     */
    public Buffer<PassThruMsg> position(int newPosition) {

        if((newPosition < 0) || (newPosition > this.limit)) {
            throw new IllegalArgumentException();
        }

        this.position = newPosition;

        //Discard mark if higher
        if(this.mark > this.position) {
            this.mark = -1;
        }

        //Set backing buffer position
        this.directBuffer.position(newPosition*this.messageSize);
        return this;
    }

    public int limit() {
        return this.limit;
    }

    /**
     * A position beyond the new limit is pulled back through position(int), so the backing byte
     * position moves with it.
     */
    public Buffer<PassThruMsg> limit(int newLimit) {
        if((newLimit < 0) || (newLimit > this.capacity())) {
            throw new IllegalArgumentException();
        }

        this.limit = newLimit;

        if(this.position > this.limit) {
            this.position(this.limit);
        }

        if(this.mark > this.limit) {
            this.mark = -1;
        }

        return this;
    }

    public Buffer<PassThruMsg> mark()
    {
        this.mark = this.position;
        return this;
    }

    public Buffer<PassThruMsg> reset()
    {
        if(this.mark < 0) {
            throw new InvalidMarkException();
        }

        this.position(this.mark);
        return this;
    }

    public Buffer<PassThruMsg> clear()
    {
        this.position(0);
        this.limit = this.capacity();
        this.mark = -1;
        return this;
    }

    /**
     * After a series of relative puts, this sets the limit to the number of messages written so
     * that they can be read back from 0.
     */
    public Buffer<PassThruMsg> flip()
    {
        this.limit = this.position;
        this.position(0);
        this.mark = -1;
        return this;
    }

    public Buffer<PassThruMsg> rewind()
    {
        this.position(0);
        this.mark = -1;
        return this;
    }

    @Override
    public int remaining() {
        return this.limit - this.position;
    }

    @Override
    public boolean hasRemaining() {
        return this.remaining() > 0;
    }

    /**
     * The returned message is a view of the slot, so changes made through it are written into this
     * buffer.
     */
    @Override
    public PassThruMsg get() {

        if(this.position >= this.limit) {
            throw new BufferUnderflowException();
        }

        PassThruMsg msg = new PassThruMsgImpl(this.getRawMessage(this.position));
        this.position(this.position + 1);
        return msg;
    }

    /**
     * Writes at the backing byte position rather than at position*messageSize. Incrementing the
     * position field directly stays in step only because putting a raw message whose own position
     * is 0 advances the bytes by exactly messageSize.
     */
    @Override
    public Buffer<PassThruMsg> put(PassThruMsg msg) {

        if(this.position >= this.limit) {
            throw new BufferUnderflowException();
        }

        if(msg == null) {
            throw new IllegalArgumentException("The message cannot be null");
        }

        ByteBuffer rawMessage = this.rawMessageBuffer(msg);
        directBuffer.put(rawMessage);
        this.position++;
        return this;
    }

    /**
     * Forces the raw message's limit to messageSize. With messageSize 100 and DataSize 90,
     * requiredSize is 114, a warning is logged, and only the first 76 data bytes are stored, with
     * the header copied unchanged.
     */
    private ByteBuffer rawMessageBuffer(PassThruMsg msg) {

        ByteBuffer rawMessage = msg.getRawMessage();

        /* if the message does not fit into messageSize, warn; it is truncated rather than rejected */
        int requiredSize = AbstractPassThruMsg.DATA_INDEX + msg.getDataSize();
        if(requiredSize>this.messageSize) {
            LOG.warn("J2534 message with DataSize=" + msg.getDataSize() + " [requiredSize=" + requiredSize
                    + "]; will be truncated to " + this.messageSize + " bytes");
        }

        if(this.messageSize != rawMessage.limit()) {
            rawMessage.limit(this.messageSize);
        }

        return rawMessage;
    }

    /**
     * An absolute read that leaves the position unchanged; the index must be below limit, not
     * merely below capacity.
     */
    @Override
    public PassThruMsg get(int index) {
        if(index < 0 || index >= this.limit) {
            throw new IndexOutOfBoundsException();
        }

        return new PassThruMsgImpl(this.getRawMessage(index));
    }

    private ByteBuffer getRawMessage(int index)
    {
        //remember current position of buffer
        int oldPosition = directBuffer.position();

        //Position on required message
        directBuffer.position(index*messageSize);

        //Temporarily set limit
        int oldLimit = directBuffer.limit();
        // Limiting the backing buffer to one slot before slicing gives a slice exactly messageSize
        // bytes long.
        directBuffer.limit(directBuffer.position() + messageSize);

        //Slice off the duplicated message
        ByteBuffer messageData = directBuffer.slice();

        //Set buffer limit back
        directBuffer.limit(oldLimit);

        //Set buffer position back
        directBuffer.position(oldPosition);

        // The backing limit and position were restored above, so later relative puts are
        // unaffected by this read.
        return messageData;
    }


    /**
     * An absolute write that leaves the position field unchanged; the backing byte position is
     * saved and restored around the copy.
     */
    @Override
    public Buffer<PassThruMsg> put(int index, PassThruMsg msg) {
        if(index < 0 || index >= this.limit) {
            throw new IndexOutOfBoundsException();
        }

        //remember current position of buffer
        int oldPosition = directBuffer.position();
        directBuffer.position(index*messageSize);
        ByteBuffer msgBytes = this.rawMessageBuffer(msg);
        // Resetting the raw message to 0 makes the copy start at the message header and fill the
        // slot from its start.
        msgBytes.position(0);
        directBuffer.put(msgBytes);

        //Set buffer position back
        directBuffer.position(oldPosition);

        return this;
    }

    /**
     * All checks run before any read, so a failed call leaves the position unchanged.
     */
    public Buffer<PassThruMsg> get(PassThruMsg[] dst, int offset, int length) {

        if (remaining() < length)
            throw new BufferUnderflowException();
        if ((offset < 0) || (offset > dst.length))
            throw new IndexOutOfBoundsException("Offset out of bounds");
        if ((length < 0) || (length > dst.length - offset))
            throw new IndexOutOfBoundsException("Length out of bounds");

        for (int i = 0 ; i < length ; i++) {
            dst[offset + i] = get();
        }
        return this;
    }

    @Override
    public Buffer<PassThruMsg> get(PassThruMsg[] dst) {
        return get(dst, 0, dst.length);
    }

    /**
     * Putting a buffer into itself is rejected, and the space is checked up front so an overflow
     * copies nothing.
     */
    public Buffer<PassThruMsg> put(Buffer<PassThruMsg> src) {
        if (src == this)
            throw new IllegalArgumentException();

        int n = src.remaining();
        if (remaining() < n)
            throw new BufferOverflowException();

        while(src.hasRemaining()) {
            put(src.get());
        }

        return this;
    }

    @Override
    public Buffer<PassThruMsg> put(PassThruMsg[] src, int offset, int length) {

        // Checked before any write, so a too-long array leaves the buffer unchanged.
        if (length > remaining())
            throw new BufferOverflowException();
        if ((offset < 0) || (offset > src.length))
            throw new IndexOutOfBoundsException("Offest out of bounds");
        if ((length < 0) || (length > src.length - offset))
            throw new IndexOutOfBoundsException("Length out of bounds");

        for (int i = 0 ; i < length ; i++) {
            put(src[offset + i]);
        }
        return this;
    }

    @Override
    public Buffer<PassThruMsg> put(PassThruMsg[] src) {
        return put(src, 0, src.length);
    }

    /**
     * Returns the live storage, not a copy, so moving its position also changes where the next
     * relative put writes.
     */
    public ByteBuffer getDirectBuffer() {
        return this.directBuffer;
    }

    /**
     * Iterating consumes the buffer by advancing its position, and calling next() past the limit
     * throws BufferUnderflowException.
     */
    public Iterator<PassThruMsg> iterator()
    {
        return new Iterator<PassThruMsg>() {
            @Override
            public boolean hasNext() {
                return PassThruMsgBuffer.this.hasRemaining();
            }

            @Override
            public PassThruMsg next() throws NoSuchElementException {
                return PassThruMsgBuffer.this.get();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Read once when the class loads, and true only when the system property is set to "true" in
     * any letter case.
     */
    private static final boolean fullString =
            Boolean.getBoolean("PassThruMsgBuffer#toString.full");

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[pos=").append(this.position()).append(',');
        sb.append("lim=").append(this.limit()).append(',');
        sb.append("cap=").append(this.capacity()).append(']');

        // Uses absolute get(i) from position to limit, so printing the messages does not move the
        // position.
        if(fullString) {
            sb.append('\n');
            for(int i=this.position(); i<this.limit(); i++) {
                sb.append(this.get(i)).append("\n");
            }
        }

        return sb.toString();
    }
}
