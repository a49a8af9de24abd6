/*
 * Carries a namespaced block of raw bytes as an event. The full constructor rejects null inputs
 * and copies the array. The timestamp-only constructor serves EventFactory, which then calls read.
 * The body is the timestamp, the namespace string, a four-byte length and that many content bytes.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaDataEventImpl extends BaseDaqEvent implements MetaDataEvent, NotRealtimeEvent  {

    private static final Logger LOG = LoggerFactory.getLogger(MetaDataEventImpl.class);

    private String namespace;
    private byte[] content;

    public MetaDataEventImpl(Long timestamp) {
        super(timestamp);
    }
    public MetaDataEventImpl(long timestamp, String namespace, byte[] content) {
        super(timestamp);
        if(namespace==null){
            throw new NullPointerException("Namespace is null!");
        }
        if(content==null){
            throw new NullPointerException("Content is null!");
        }
        this.namespace = namespace;
        // Copied so that later changes to the caller's array do not alter the event.
        this.content = Arrays.copyOf(content,content.length);
    }

    @Override
    public EventType getType() {
        return EventType.METADATA_EVENT;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(timestamp);
        output.writeUTF(namespace);
        // The length prefix lets read size the array exactly; for example, 3 content bytes take 4
        // + 3 bytes after the namespace.
        output.writeInt(content.length);
        output.write(content);
    }

    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        timestamp = input.readLong();
        namespace = input.readUTF();
        // A negative size makes the array allocation throw, and under the DataInput contract
        // readFully throws EOFException if fewer bytes remain.
        int size = input.readInt();
        content = new byte[size];
        input.readFully(content);
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    /**
     * Returns the held array itself rather than a copy, so a caller that changes it also changes
     * the event.
     */
    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public void injectTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isTimestampSet() {
        return timestamp != null;
    }

    @Override
    public String toString() {
        // Decodes the bytes with the platform default charset.
        String contentString = new String(content);
        return "MetaDataEventImpl @ "+timestamp+": namespace='"+namespace+"', content='"+contentString+"'";
    }
}
