/*
 * A mutable holder that pairs a transaction name with one request and its positive and negative
 * response collections. Each part is set through its own setter, in any order. All four fields
 * start null, so a getter returns null for any part that was never set. The parts are typed by
 * their interfaces, so any implementation of them can be stored.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxNegResponses;
import com.melbevan.fdrs.core.odx.api.OdxPosResponses;
import com.melbevan.fdrs.core.odx.api.OdxRequest;
import com.melbevan.fdrs.core.odx.api.OdxTransaction;

import java.io.Serializable;

/**
 * A &lt;transaction/&gt; element: a request and its positive and negative responses.
 */
public class OdxTransactionImpl implements OdxTransaction, Serializable {

    private static final long serialVersionUID = 5276121307721558040L;

    private String name;
    /**
     * Null until setRequest is called; callers reading a partly built transaction must allow for
     * that.
     */
    private OdxRequest request;
    /**
     * Typed as the interfaces, so any OdxPosResponses or OdxNegResponses implementation can be
     * set, not only the ones in this package.
     */
    private OdxPosResponses positiveResponses;
    private OdxNegResponses negativeResponses;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public OdxRequest getRequest() {
        return request;
    }

    public void setRequest(OdxRequest request) {
        this.request = request;
    }

    @Override
    public OdxPosResponses getPositiveResponses() {
        return positiveResponses;
    }

    public void setPositiveResponses(OdxPosResponses positiveResponses) {
        this.positiveResponses = positiveResponses;
    }

    @Override
    public OdxNegResponses getNegativeResponses() {
        return negativeResponses;
    }

    public void setNegativeResponses(OdxNegResponses negativeResponses) {
        this.negativeResponses = negativeResponses;
    }
}
