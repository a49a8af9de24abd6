/*
 * Pairs one request with its positive and negative response collections, built from an API
 * transaction, and links the request and each response back to this transaction. Lookups search
 * the request first, then the positive responses and then the negative ones.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OdxTransaction extends OdxElement implements Serializable {
    private static final long serialVersionUID = 8162931118540033376L;
    private OdxRequest odxRequest;
    private PositiveResponses positiveResponses;
    private NegativeResponses negativeResponses;
    private OdxService parent;

    public OdxTransaction() {
    }

    public OdxTransaction(com.melbevan.fdrs.core.odx.api.OdxTransaction transaction) {

        // A null transaction, or any null part of it, leaves the matching field unset.
        if(transaction != null) {
            if (transaction.getName() != null) {
                setName(transaction.getName());
            }
            if (transaction.getRequest() != null) {
                setRequest(new OdxRequest(transaction.getRequest()));
            }
            if (transaction.getNegativeResponses() != null) {
                setNegativeResponses(new NegativeResponses(transaction.getNegativeResponses()));
            }
            if (transaction.getPositiveResponses() != null) {
                setPositiveResponses(new PositiveResponses(transaction.getPositiveResponses()));
            }
        }
    }

    public void setRequest(OdxRequest odxRequest) {
        this.odxRequest = odxRequest;
        odxRequest.setParent(this);
    }

    public PositiveResponses getPositiveResponses() {
        return positiveResponses;
    }

    public NegativeResponses getNegativeResponses() { return negativeResponses; }

    /**
     * Each response already in the collection is linked to this transaction before the collection
     * is stored.
     */
    public void setPositiveResponses(PositiveResponses response) {
        for(OdxResponse r : response.getResponses()) {
            r.setParent(this);
        }
        positiveResponses = response;
    }

    /**
     * Returns a new list with the positive responses first and then the negative ones; both
     * collections must already be set.
     */
    public List<OdxResponse> getAllResponses() {
        ArrayList<OdxResponse> allResponses = new ArrayList<>(
                positiveResponses.getResponses());
        allResponses.addAll(negativeResponses.getResponses());
        return allResponses;
    }
    public void setNegativeResponses(NegativeResponses response) {
        for(OdxResponse r : response.getResponses()) {
            r.setParent(this);
        }
        negativeResponses = response;
    }
    public OdxRequest getRequest() { return odxRequest; }

    void setName(String name) { setId(name); }
    public String getName() { return getId(); }

    /**
     * The first match wins, in request, positive, negative order, so an id present in both the
     * request and a response resolves to the request element. The request and both response
     * collections must be set.
     */
    public OdxElement findElement(String id) {
        OdxElement reply = getRequest().findElement(id);
        if(reply == null) {
            reply = getPositiveResponses().findElement(id);
            if(reply == null) {
                reply = getNegativeResponses().findElement(id);
            }
        }
        return reply;
    }

    public OdxElement findRequestElement(String id) {
        return getRequest().findElement(id);
    }

    public OdxService getParent() { return parent; }
    void setParent(OdxService parent) { this.parent = parent; }
}
