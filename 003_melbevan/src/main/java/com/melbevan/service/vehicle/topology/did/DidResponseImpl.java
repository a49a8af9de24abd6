/*
 * Bundles one DID with its vehicle response, any failure, a response state, an optional modified
 * response and a set of compliance responses grouped with it. The public constructors always start
 * the state at NONE, and state, response and modified response change only through the journaled
 * setters. Equality and hashing use only the DID and the state, so calling setState on an instance
 * already held in a hash set moves it to a different hash bucket. Ordering is delegated to the
 * DID's own compareTo.
 */
package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.aop.proxy.annotation.JournalReference;
import com.melbevan.etis.jaxb.annotations.XmlTransientContextual;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Implementation of a DidResponse object.
 */
@XmlRootElement(name = "DidResponse")
@XmlType(name = "didResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class DidResponseImpl implements DidResponse, Serializable {

    private static final long serialVersionUID = 6753237727604519800L;
    @JournalReference
    private Did did;
    private DidResponseMessage response;
    @XmlTransientContextual(context = XmlContext.DEFAULT)
    private Throwable failure;
    private ResponseStateType state;
    private ModifiedResponse modifiedResponse;
    /**
     * Final and created in every constructor, so getComplianceDids never returns null; the set
     * also serves as the lock for its own reads and writes.
     */
    private final Set<DidResponse> complianceDids;
            
    /**
     * Leaves did and state null, and equals, hashCode and compareTo dereference them, so both must
     * be filled in before the instance is compared, hashed or placed in a set.
     */
    protected DidResponseImpl() {
        super();
        complianceDids = new HashSet<DidResponse>();
    }
    
    /**
     * No response or failure yet; state starts at NONE as in the other public constructors.
     */
    public DidResponseImpl(final Did did) {
        super();
        complianceDids = new HashSet<DidResponse>();
        this.did = did;
        this.response = null;
        this.failure = null;
        this.state = ResponseStateType.NONE;
    }
    
    public DidResponseImpl(final Did did, final DidResponseMessage response) {
        super();
        complianceDids = new HashSet<DidResponse>();
        this.did = did;
        this.response = response;
        this.failure = null;
        this.state = ResponseStateType.NONE;
    }
    
    public DidResponseImpl(final Did did, final DidResponseMessage response, final Throwable failure) {
        super();
        complianceDids = new HashSet<DidResponse>();
        this.did = did;
        this.response = response;
        this.failure = failure;
        this.state = ResponseStateType.NONE;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#setDidResponseMessage(DidResponseMessage)
     */
    @Override
    @Journal
    public void setDidResponseMessage(DidResponseMessage response)
    {
        this.response = response;
    }

    @Journal
    public void setState(ResponseStateType state)
    {

        this.state = state;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getModifiedResponse()
     */
    @Override
    public ModifiedResponse getModifiedResponse() {
    	return modifiedResponse;
    }
    @Journal
    public void setModifiedResponse(ModifiedResponse modifiedResponse) {
    	this.modifiedResponse = modifiedResponse;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getDid()
     */
    @Override
    public Did getDid() {
        return did;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getResponse()
     */
    @Override
    public DidResponseMessage getResponse() {
        return response;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getFailureData()
     */
    @Override
    public Throwable getFailureData() {
        return failure;
    }

    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getState()
     */
    @Override
    public ResponseStateType getState() {
        return state;
    }
    
    /**
     * @see com.melbevan.service.vehicle.topology.did.DidResponse#getComplianceDids()
     */
    @Override
    public Set<DidResponse> getComplianceDids() {
        // The lock covers only creating the view; the unmodifiable view is backed by the live set,
        // so later addDidResponse calls show through it and iterating it is not guarded.
        synchronized (complianceDids) {
        return Collections.unmodifiableSet(complianceDids);
        }
    }
    
    /**
     * Add a Did Response to the list of compliance Dids for this 
     * did. This has not affect on any hash or equality between Did Responses.
     * @param didResponse
     *      the Did Response that represents the same data as this did.
     */
    @Journal
    public void addDidResponse(final DidResponse didResponse) {
        // Locks the same set that getComplianceDids locks, so an add and the creation of a view
        // never overlap.
        synchronized (complianceDids) {
            complianceDids.add(didResponse);
        }
    }
    
    @Override
    public boolean equals(final Object obj) {
        // The response, failure, modified response and compliance set are ignored, so two
        // responses for the same DID in the same state are equal even with different messages.
        return (obj != null && obj instanceof DidResponseImpl) ? did.equals(((DidResponseImpl)obj).getDid()) &&
                state.equals(((DidResponseImpl)obj).getState()) : false;
    }

    @Override
    public int hashCode() {
        // Built as 37 * (37 * 17 + didHash) + stateHash, for example 37 * (629 + 10) + 5 = 23648
        // for a DID hash of 10 and a state hash of 5.
        int result = 17;
        result = 37 * result + did.hashCode();
        result = 37 * result + state.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(did).append(" [").append(state).append(':').append(response).append(']');
        return builder.toString();
    }

    @Override
    public int compareTo(final DidResponse o) {
        // Only the DID is compared, so responses for the same DID in different states compare as 0
        // while equals returns false; any other DidResponse implementation is rejected with an
        // exception.
        if (o instanceof DidResponseImpl) {
            DidResponseImpl did = (DidResponseImpl) o;
            return this.did.compareTo(did.getDid());
        } 
        throw new IllegalArgumentException("The other object must be an instance of a DidImpl");
    }
}
