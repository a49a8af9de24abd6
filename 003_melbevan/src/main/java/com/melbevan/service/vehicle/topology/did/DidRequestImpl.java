package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Implementation of a <code>DidRequest</code>.
 */
@XmlRootElement(name = "DidRequest")
@XmlType(name = "didRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class DidRequestImpl implements DidRequest, Serializable {

    private static final long serialVersionUID = -6405929644068622842L;
    private Did did;
    private DidFormatType format;
    private int responseLength;
    /**
     * The set is final and also serves as the monitor for its own access.
     */
    private final Set<DidRequest> complianceDids;
    
    protected DidRequestImpl() {
        super();
        complianceDids = new HashSet<DidRequest>();
    }
    
    /**
     * Constructor <code>DidRequestImpl</code> that sets the did, format and response length.
     * @param did Valid <code>Did</code>.
     * @param format Valid <code>DidFormatType</code>.
     * @param responseLength Integer length specified.
     */
    public DidRequestImpl(final Did did, final DidFormatType format, final int responseLength) {
        super();
        complianceDids = new HashSet<DidRequest>();
        this.did = did;
        this.format = format;
        this.responseLength = responseLength;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.DidRequest#getDid()
     */
    @Override
    public Did getDid() {
        return did;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidRequest#getFormat()
     */
    @Override
    public DidFormatType getFormat() {
        return format;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidRequest#getResponseLength()
     */
    @Override
    public int getResponseLength() {
        return responseLength;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.DidRequest#getComplianceDids() 
     */
    @Override
    public Set<DidRequest> getComplianceDids() {
        synchronized (complianceDids) {
            // The view is live; adds made later through addDidRequest show through it, and
            // iterating it is not synchronized.
            return Collections.unmodifiableSet(complianceDids);
        }
    }
    
    /**
     * Add a did to the list of compliance dids for this did. This has not affect on any hash
     * or equality between did requests.
     * @param didRequest
     *      the did that is part of the same odx
     */
    public void addDidRequest(final DidRequest didRequest) {
        synchronized (complianceDids) {
            complianceDids.add(didRequest);
        }
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Compliance DIDs are left out of equals and hashCode, so adding them does not change a
        // request's position in a hash set.
        return ((obj != null) && (obj instanceof DidRequestImpl)) ?
                did.equals(((DidRequestImpl)obj).getDid()) && 
                format.equals(((DidRequestImpl)obj).getFormat()) && 
                (this.responseLength == ((DidRequestImpl)obj).getResponseLength()) : false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Throws NullPointerException if did or format is null, which only the protected no-arg
        // constructor and the public constructor's arguments can leave.
        result = 37 * result + did.hashCode();
        result = 37 * result + format.hashCode();
        result = 37 * result + this.responseLength;
        return result;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(did).append(" - ").append(' ').append(format).append('[').append(responseLength).append(']');
        return builder.toString();
    }
}
