/*
 * Holds the responses that the decoder appends after marking each one with setPositive(false).
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxNegResponses;
import com.melbevan.fdrs.core.odx.api.OdxResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The responses of a &lt;negative-responses/&gt; element, in document order.
 */
public class OdxNegResponsesImpl implements OdxNegResponses, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * getResponses returns this list itself, so additions made through it change this object.
     */
    private final List<OdxResponse> responses = new ArrayList<>();

    @Override
    public List<OdxResponse> getResponses() {
        return responses;
    }
}
