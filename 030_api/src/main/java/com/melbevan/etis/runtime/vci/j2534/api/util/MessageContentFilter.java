package com.melbevan.etis.runtime.vci.j2534.api.util;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * A content filter for a {@link PassThruMsg}. This class is a utility to help implement the custom
 * filtering requirements that is limited to just the content of the message
 * buffer, excluding protocol and other data. This is achieved by creating a
 * content filter using a basic {@link Filter} type. This utility provides an
 * adaptor for adapting it for {@link PassThruMsg} message filtering.
 *
 * This filter uses the {@link PassThruMsg#getDataBuffer()} and converts it
 * into a {@link ByteCollection} for providing the {@link Filter#isMatch(java.lang.Object)}
 * functionality.
 *
 *
 * @see Filter
 *
 */
public class MessageContentFilter implements Filter<PassThruMsg> {

    /**
     * Applied to the raw data buffer only, so the protocol and other message fields never affect a
     * match.
     */
    private final Filter<ByteCollection> contentFilter;

    /**
     * Rejects null at construction, so isMatch, equals and hashCode never need a null check on the
     * wrapped filter.
     */
    protected MessageContentFilter(Filter<ByteCollection> contentFilter) {
        if(contentFilter == null) {
            throw new NullPointerException("Content filter cannot be null");
        }
        this.contentFilter = contentFilter;
    }

    public static MessageContentFilter createWith(Filter<ByteCollection> filter) {
        return new MessageContentFilter(filter);
    }
    
    /**
     * Wraps each filter in order, so result[i] adapts contentFilters[i]; a null element throws
     * NullPointerException and no array is returned.
     */
    public static MessageContentFilter[] createWith(Filter<ByteCollection>... contentFilters){
        MessageContentFilter[] result = new MessageContentFilter[contentFilters.length];
        for(int i=0; i<result.length; i++){
            result[i] = createWith(contentFilters[i]);
        }
        return result;
    }
    
    /**
     * Returns true if the contents of the specified message have a pattern that
     * matches the pattern specified by this filter.
     *
     * @param msg a {@link PassThruMsg}
     * @return true if the contents of the specified message have a pattern that
     * matches the pattern specified by this filter; false otherwise
     *
     */
    @Override
    public boolean isMatch(PassThruMsg msg) {
        // The buffer is wrapped fresh on every call, so each match sees the message's current
        // bytes.
        return contentFilter.isMatch(ByteCollection.createFrom(msg.getDataBuffer()));
    }

    @Override
    public String toString() {
        return "MessageContentFilter{" + "contentFilter=" + contentFilter + '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both delegate to the wrapped filter, so two adaptors over equal
        // content filters count as the same.
        if(obj == null || !(obj instanceof MessageContentFilter)) {
            return false;
        }
        MessageContentFilter other = (MessageContentFilter) obj;
        return contentFilter.equals(other.contentFilter);
    }

    @Override
    public int hashCode() {
        return contentFilter.hashCode();
    }
}
