/*
 * Holds the responses of one positive-responses element in a growable list that callers fill
 * through the getter, with no other instance state.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxPosResponses;
import com.melbevan.fdrs.core.odx.api.OdxResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The responses of a &lt;positive-responses/&gt; element, in document order.
 */
public class OdxPosResponsesImpl implements OdxPosResponses, Serializable {

    private static final long serialVersionUID = 1L;

    private final List<OdxResponse> responses = new ArrayList<>();

    @Override
    public List<OdxResponse> getResponses() {
        // Returns the held list itself rather than a copy, so responses a caller adds show up in
        // this object.
        return responses;
    }
}
